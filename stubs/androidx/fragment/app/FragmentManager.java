// Stands in for androidx.fragment's FragmentManager: runs the transactions of one activity and moves its
// fragments to the activity's lifecycle state.
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    final FragmentActivity host;
    private final List<Fragment> added = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        // Only added fragments are searched here. androidx also finds a fragment that has been
        // removed but is still active.
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).tag)) return added.get(i);
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(added));
    }

    public boolean executePendingTransactions() {
        if (state == Fragment.INITIALIZING) return false;
        List<FragmentTransaction> transactions = new ArrayList<>(pending);
        pending.clear();
        for (FragmentTransaction transaction : transactions) run(transaction);
        return !transactions.isEmpty();
    }

    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        handler.post(this::executePendingTransactions);
    }

    void run(FragmentTransaction transaction) {
        for (Runnable op : transaction.ops) op.run();
    }

    void addFragment(Fragment fragment, int containerId, String tag) {
        if (added.contains(fragment)) throw new IllegalStateException("Fragment already added: " + fragment);
        fragment.fragmentManager = this;
        fragment.containerId = containerId;
        fragment.tag = tag;
        added.add(fragment);
        fragment.added = true;
        moveTo(fragment, state);
    }

    void removeFragment(Fragment fragment) {
        if (!added.remove(fragment)) return;
        fragment.added = false;
        moveTo(fragment, Fragment.INITIALIZING);
        fragment.fragmentManager = null;
    }

    /** Moves every fragment to the activity's new state. */
    void dispatch(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(added)) moveTo(fragment, newState);
    }

    private void moveTo(Fragment f, int target) {
        while (f.state < target) {
            switch (f.state) {
                case Fragment.INITIALIZING:
                    f.state = Fragment.CREATED;
                    f.onAttach(host);
                    f.onCreate(null);
                    createView(f);
                    break;
                case Fragment.CREATED:
                    f.state = Fragment.STARTED;
                    f.onStart();
                    break;
                default:
                    f.state = Fragment.RESUMED;
                    f.onResume();
            }
        }
        while (f.state > target) {
            switch (f.state) {
                case Fragment.RESUMED:
                    f.state = Fragment.STARTED;
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.state = Fragment.CREATED;
                    f.onStop();
                    break;
                default:
                    f.state = Fragment.INITIALIZING;
                    f.onDestroyView();
                    if (f.view != null && f.view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) f.view.getParent()).removeView(f.view);
                    }
                    f.view = null;
                    f.onDestroy();
                    f.onDetach();
            }
        }
    }

    private void createView(Fragment f) {
        // A container id that matches no view gives a null container here, and the fragment's view
        // is left unattached. androidx throws IllegalArgumentException (no view found for id)
        // instead.
        ViewGroup container = f.containerId == 0 ? null : (ViewGroup) host.findViewById(f.containerId);
        f.view = f.onCreateView(LayoutInflater.from(host), container, (Bundle) null);
        if (container != null && f.view != null) container.addView(f.view);
    }
}
