/*
 * Hosts any fragment class, given by name with its own arguments, inside a borderless dialog that
 * fills the screen. newInstance packs the class name and the child arguments into the dialog's
 * arguments. onCreate then instantiates the child once and adds it to the dialog's content
 * container through the child fragment manager. While the dialog's view exists the activity may
 * rotate freely. The orientation the activity requested before is put back when the view is
 * destroyed, and that value is kept across recreation in the saved state.
 */
package jalnenix.rugby.fragments.common;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import jalnenix.rugby.R;

public class FullScreenDialogFragment extends DialogFragment {
    private static final String CHILD_CLASS_ARG = "CHILD_CLASS_ARG";
    private static final String CHILD_ARGS_ARG = "CHILD_ARGS_ARG";
    private static final String ORIENTATION_STATE = "ORIENTATION_STATE";

    private String childClass;
    private Bundle childArgs;

    private int mainOrientation;

    /**
     * The child is stored by class name, so it must be a class that Fragment.instantiate can
     * create, which means a public no-argument constructor.
     */
    public static DialogFragment newInstance(Class<?> child, Bundle childArgs) {
        Bundle args = new Bundle();
        args.putString(CHILD_CLASS_ARG, child.getName());
        args.putBundle(CHILD_ARGS_ARG, childArgs);

        DialogFragment fragment = new FullScreenDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Rugby_Fullscreen_Dialog);

        childClass = getArguments().getString(CHILD_CLASS_ARG);
        childArgs = getArguments().getBundle(CHILD_ARGS_ARG);

        // On recreation the child fragment manager restores the child itself. The activity's
        // requested orientation is already SENSOR from onCreateView at that point, so the original
        // value must come from the saved state instead of being read again.
        if (savedInstanceState != null) {
            mainOrientation = savedInstanceState.getInt(ORIENTATION_STATE);
        } else {
            mainOrientation = getActivity().getRequestedOrientation();

            Fragment fragment = Fragment.instantiate(getActivity(), childClass, childArgs);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Rugby_Fullscreen_Dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        return inflater.inflate(R.layout.fragment_fullscreendialog, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ORIENTATION_STATE, mainOrientation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().setRequestedOrientation(mainOrientation);
    }
}
