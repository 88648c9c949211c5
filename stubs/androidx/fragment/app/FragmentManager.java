// Stand-in for AndroidX FragmentManager (androidx.fragment.app.FragmentManager): runs transactions and moves its fragments along with its host's lifecycle.
package androidx.fragment.app;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    final FragmentActivity mHost;
    final Fragment mParent;
    int mState = Fragment.INITIALIZING;
    boolean mDestroyed;
    private final List<Fragment> mAdded = new ArrayList<>();
    private final List<Fragment> mActive = new ArrayList<>();
    private final List<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mExecuting;
    private boolean mScheduled;
    private final Runnable mExecCommit = () -> {
        mScheduled = false;
        executePendingTransactions();
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        }
        for (Fragment f : mActive) {
            if (tag.equals(f.mTag)) return f;
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) return mAdded.get(i);
        }
        for (Fragment f : mActive) {
            if (f.mContainerId == id) return f;
        }
        return null;
    }

    public boolean executePendingTransactions() {
        // A nested call returns false here, whereas AndroidX throws IllegalStateException
        // ("FragmentManager is already executing transactions") when asked to execute while
        // already executing.
        if (mExecuting) return false;
        boolean did = false;
        while (!mPending.isEmpty()) {
            FragmentTransaction tx = mPending.remove(0);
            execute(tx);
            did = true;
        }
        return did;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean isStateSaved() {
        // Fixed at false; AndroidX returns true from the moment the host saves its state until it
        // is restored or started again, and refuses plain commits in that window.
        return false;
    }

    void enqueue(FragmentTransaction tx) {
        if (mDestroyed) throw new IllegalStateException("FragmentManager has been destroyed");
        mPending.add(tx);
        if (!mScheduled) {
            mScheduled = true;
            mHandler.post(mExecCommit);
        }
    }

    void execute(FragmentTransaction tx) {
        mExecuting = true;
        List<Fragment> hiddenChanged = new ArrayList<>();
        try {
            for (FragmentTransaction.Op op : tx.mOps) {
                Fragment f = op.fragment;
                switch (op.cmd) {
                    case FragmentTransaction.OP_ADD:
                        addFragment(f, op.containerId, op.tag);
                        break;
                    case FragmentTransaction.OP_REPLACE:
                        for (Fragment old : new ArrayList<>(mAdded)) {
                            if (old != f && old.mContainerId == op.containerId) removeFragment(old);
                        }
                        if (!mAdded.contains(f)) addFragment(f, op.containerId, op.tag);
                        break;
                    case FragmentTransaction.OP_REMOVE:
                        removeFragment(f);
                        break;
                    case FragmentTransaction.OP_HIDE:
                        if (!f.mHidden) {
                            f.mHidden = true;
                            if (f.mView != null) f.mView.setVisibility(View.GONE);
                            hiddenChanged.add(f);
                        }
                        break;
                    case FragmentTransaction.OP_SHOW:
                        if (f.mHidden) {
                            f.mHidden = false;
                            if (f.mView != null) f.mView.setVisibility(View.VISIBLE);
                            hiddenChanged.add(f);
                        }
                        break;
                    case FragmentTransaction.OP_DETACH:
                        if (!f.mDetached) {
                            f.mDetached = true;
                            if (mAdded.remove(f)) f.mAdded = false;
                        }
                        break;
                    case FragmentTransaction.OP_ATTACH:
                        if (f.mDetached) {
                            f.mDetached = false;
                            if (!mAdded.contains(f)) {
                                mAdded.add(f);
                                f.mAdded = true;
                            }
                        }
                        break;
                    case FragmentTransaction.OP_SET_MAX_LIFECYCLE:
                        f.mMaxState = op.maxState;
                        break;
                }
            }
            moveFragments();
        } finally {
            mExecuting = false;
        }
        for (Fragment f : hiddenChanged) {
            if (f.mHost != null) f.onHiddenChanged(f.mHidden);
        }
    }

    private void addFragment(Fragment f, int containerId, String tag) {
        if (mAdded.contains(f)) throw new IllegalStateException("Fragment already added: " + f);
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment " + f + " is already attached to a FragmentManager.");
        }
        if (tag != null) {
            if (f.mTag != null && !tag.equals(f.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + f + ": was " + f.mTag + " now " + tag);
            }
            f.mTag = tag;
        }
        if (containerId != 0) {
            if (f.mContainerId != 0 && f.mContainerId != containerId) {
                throw new IllegalStateException("Can't change container ID of fragment " + f);
            }
            f.mContainerId = containerId;
        }
        f.mFragmentManager = this;
        f.mAdded = true;
        f.mRemoving = false;
        f.mDetached = false;
        mAdded.add(f);
        if (!mActive.contains(f)) mActive.add(f);
    }

    private void removeFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
    }

    /** Moves the manager to a new state (from its host) and brings every fragment along. */
    void moveToState(int state) {
        mState = state;
        // Only a top-level manager is marked destroyed; in AndroidX a child manager is also marked
        // destroyed when it is torn down, so isDestroyed() differs for children.
        if (state == Fragment.INITIALIZING && mParent == null) mDestroyed = true;
        moveFragments();
    }

    private void moveFragments() {
        for (Fragment f : new ArrayList<>(mAdded)) moveFragment(f);
        for (Fragment f : new ArrayList<>(mActive)) {
            if (!mAdded.contains(f)) moveFragment(f);
        }
    }

    private int targetState(Fragment f) {
        int target = mState;
        if (f.mMaxState == Lifecycle.State.CREATED) target = Math.min(target, Fragment.CREATED);
        else if (f.mMaxState == Lifecycle.State.STARTED) target = Math.min(target, Fragment.STARTED);
        if (f.mDetached) target = Math.min(target, Fragment.CREATED);
        if (!f.mAdded && !f.mDetached) target = Fragment.INITIALIZING;
        return target;
    }

    private void moveFragment(Fragment f) {
        int target = targetState(f);
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.performAttach(mHost, this, mParent);
                    f.performCreate();
                    break;
                case Fragment.CREATED:
                    f.performCreateView(findContainer(f));
                    break;
                case Fragment.VIEW_CREATED:
                    f.performStart();
                    break;
                case Fragment.STARTED:
                    f.performResume();
                    break;
                default:
                    return;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.performPause();
                    break;
                case Fragment.STARTED:
                    f.performStop();
                    break;
                case Fragment.VIEW_CREATED:
                    f.performDestroyView();
                    break;
                case Fragment.CREATED:
                    f.performDestroy();
                    break;
                default:
                    return;
            }
        }
        if (f.mState == Fragment.INITIALIZING && target == Fragment.INITIALIZING) {
            if (f.mHost != null) f.performDetach();
            if (!f.mAdded && !f.mDetached) {
                mActive.remove(f);
                f.mFragmentManager = null;
            }
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) return null;
        View v;
        if (mParent != null) {
            v = mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null;
        } else {
            v = mHost.findViewById(f.mContainerId);
        }
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " for fragment " + f);
        }
        return (ViewGroup) v;
    }

    private final List<FragmentLifecycleCallbacks> mLifecycleCallbacks = new ArrayList<>();

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb, boolean recursive) {
        // The recursive flag is ignored, so child managers never report to this callback; AndroidX
        // also delivers events from nested fragments when it is true.
        mLifecycleCallbacks.add(cb);
    }

    public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks cb) {
        mLifecycleCallbacks.remove(cb);
    }

    void dispatchViewCreated(Fragment f, View v) {
        for (FragmentLifecycleCallbacks cb : new ArrayList<>(mLifecycleCallbacks)) cb.onFragmentViewCreated(this, f, v, null);
    }

    /** Hears about the fragments of a manager; only the view-created step is reported. */
    public abstract static class FragmentLifecycleCallbacks {
        /**
         * AndroidX also offers attach, create, start, resume, pause, stop, view-destroy, destroy
         * and detach callbacks, which this class does not declare.
         */
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle savedInstanceState) {
        }
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onConfigurationChanged(newConfig);
            if (f.mChildFragmentManager != null) f.mChildFragmentManager.dispatchConfigurationChanged(newConfig);
        }
    }
}
