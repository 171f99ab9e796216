/*
 * Plays a video given either as a serialized Video or as a numeric id. With a Video argument,
 * onCreate keeps it and isLoadingNeeded returns false. With only an id, loadFragment fetches the
 * video through SingleVideoRequest and stores it on success. getURI then picks the variant closest
 * to the screen size and builds the URI from its media id.
 */
package jalnenix.rugby.fragments.player;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.net.URI;
import java.net.URISyntaxException;

import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.model.content.VideoVariant;
import jalnenix.rugby.api.requests.content.SingleVideoRequest;

import org.zuzuk.utils.Lc;

public class VideoFragment extends BasePlayerFragment {

    public static Bundle createArguments(Video video) {
        Bundle args = new Bundle();
        args.putSerializable(VIDEO_ARG, video);
        return args;
    }

    public static Bundle createArguments(int videoId) {
        Bundle args = new Bundle();
        args.putInt(VIDEO_ID_ARG, videoId);
        return args;
    }

    private Video video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the Video form of the arguments is read here. The id form leaves video null, so
        // loading is needed.
        if (getArguments().containsKey(VIDEO_ARG)) {
            video = (Video) getArguments().getSerializable(VIDEO_ARG);
        }
    }

    @Override
    protected URI getURI() {
        URI uri = null;
        try {
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            // The variant is chosen from the display size in pixels. With no matching variant, the
            // video's own media id is used instead.
            final VideoVariant closestVariant = video.getClosestVariant(size.x, size.y);
            final String mediaId;
            if (closestVariant != null) {
                mediaId = closestVariant.getMediaId();
            } else {
                mediaId = video.getMediaId();
            }
            // A null id from either source ends the screen with the error toast and returns null.
            if (mediaId == null) {
                finishWithError(getActivity());
            } else {
                uri = new URI(mediaId);
            }
        } catch (URISyntaxException e) {
            Lc.d(e.getMessage());
            finishWithError(getActivity());
        }

        return uri;
    }

    @Override
    protected void loadFragment() {
        if (getArguments().containsKey(VIDEO_ID_ARG)) {
            executeRequest(new SingleVideoRequest(getArguments().getInt(VIDEO_ID_ARG)), new RequestListener<Video>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                }

                @Override
                public void onRequestSuccess(Video video) {
                    VideoFragment.this.video = video;
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return video != null;
    }

    @Override
    public boolean isLoadingNeeded() {
        return video == null;
    }
}
