package jalnenix.rugby.zda.attributes;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.zda.ZdaHelper;
import jalnenix.rugby.zda.api.attributes.get.ZdaGetAttributeResponse;
import jalnenix.rugby.zda.api.response.OnZdaResponseListener;

import org.zuzuk.utils.Lc;

/**
 * Brings the attributes the agent's server keeps for this device in line with the local ones
 * (ZdaHelper.getLocalAttributes): the missing are added and the others removed, except the debug
 * attribute, which is set on the server's side.
 */
public class ZdaAttributesSyncManager {

    private final Context context;

    public ZdaAttributesSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void sync() {
        ZdaHelper.requestGetAttributes(context, new OnZdaResponseListener<ZdaGetAttributeResponse>() {
            @Override
            public void onReceived(ZdaGetAttributeResponse response) {
                List<String> local = ZdaHelper.getLocalAttributes(context);
                List<String> remote = response.getAttributeNames();

                List<String> missing = new ArrayList<>(local);
                missing.removeAll(remote);
                List<String> stale = new ArrayList<>(remote);
                stale.removeAll(local);
                stale.remove(ZdaHelper.ZDA_DEBUG_ATTRIBUTE);

                if (!missing.isEmpty()) {
                    ZdaHelper.requestAddAttribute(context, missing, null);
                }
                if (!stale.isEmpty()) {
                    ZdaHelper.requestRemoveAttributes(context, stale, null);
                }
            }

            @Override
            public void onError(String errorMessage) {
                Lc.e("Can't sync ZDA attributes: " + errorMessage);
            }
        });
    }
}
