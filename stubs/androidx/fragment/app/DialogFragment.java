// Stands in for androidx.fragment's DialogFragment: a fragment that shows the Dialog of onCreateDialog while it is
// started and removes itself when the dialog is dismissed.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private Dialog dialog;
    private boolean cancelable = true;
    private boolean dismissed;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        if (fragmentManager != null) fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog == null) {
            // The dialog is made on first start with a null state here. androidx makes it while
            // the fragment's view is created and passes the saved state.
            dialog = onCreateDialog(null);
            dialog.setCancelable(cancelable);
            // A dialog closed by the user (back, outside tap) takes its fragment with it.
            dialog.setOnDismissListener(d -> dismiss());
        }
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            Dialog closing = dialog;
            dialog = null;
            closing.setOnDismissListener(null);
            closing.dismiss();
        }
    }
}
