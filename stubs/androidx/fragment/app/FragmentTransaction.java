// Stands in for androidx.fragment's FragmentTransaction: adds and removes fragments in one step.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    final List<Runnable> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(() -> manager.addFragment(fragment, containerViewId, tag));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.removeFragment(fragment));
        return this;
    }

    /** Runs on the main thread soon after, as the real one does. */
    public int commit() {
        checkNotCommitted();
        manager.enqueue(this);
        return 0;
    }

    public int commitAllowingStateLoss() {
        // Same as commit here. androidx's commit throws once the host's state is saved, and only
        // this variant allows that.
        return commit();
    }

    private void checkNotCommitted() {
        if (committed) throw new IllegalStateException("commit already called");
        committed = true;
    }
}
