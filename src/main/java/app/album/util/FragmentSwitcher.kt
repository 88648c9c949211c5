package app.album.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.log.Logger

/**
 * Utility for managing Fragment switching operations.
 */
object FragmentSwitcher {
    
    /**
     * Creates a unique tag for fragment switching based on container ID and item ID.
     */
    fun makeSwitcherTag(containerId: Int, itemId: Long): String {
        // Same format as the tags FragmentPagerAdapter gives its pages, so one id in one container
        // always maps to one tag.
        return "android:switcher:$containerId:$itemId"
    }
    
    /**
     * Switches from one fragment to another.
     * Either adds a new fragment or hides/shows existing fragments.
     *
     * @param fragmentManager The FragmentManager to use
     * @param lastFragment The currently showing fragment (can be null)
     * @param toFragment The fragment to switch to
     * @param containerId Container view ID
     * @param itemId Item ID for tag generation
     * @param isDrawerMode If true, an existing fragment with the tag is replaced by the new one
     * @return The fragment now shown
     */
    fun switchFragment(
        fragmentManager: FragmentManager,
        lastFragment: Fragment?,
        toFragment: Fragment,
        containerId: Int,
        itemId: Long,
        isDrawerMode: Boolean
    ): Fragment {
        // Each commit uses commitAllowingStateLoss, so it does not throw after
        // onSaveInstanceState, but the change may be lost on restore.
        val transaction = fragmentManager.beginTransaction()
        
        // If no fragment currently showing, just add the new one
        if (lastFragment == null) {
            transaction.add(containerId, toFragment, makeSwitcherTag(containerId, itemId))
                .commitAllowingStateLoss()
            return toFragment
        }
        
        // If already showing the target fragment, do nothing
        if (lastFragment == toFragment) {
            // The same instance is already shown, so no transaction is committed.
            return toFragment
        }
        
        // Check if target fragment already exists
        val existingFragment = fragmentManager.findFragmentByTag(makeSwitcherTag(containerId, itemId))
        
        // The lookup is by tag, so an existing fragment is reused even when it is a different
        // instance from toFragment.
        if (existingFragment == null) {
            // Fragment doesn't exist yet, add it
            transaction.hide(lastFragment)
                .add(containerId, toFragment, makeSwitcherTag(containerId, itemId))
                .commitAllowingStateLoss()
        } else if (isDrawerMode) {
            // Remove the existing fragment and add the new one
            transaction.remove(existingFragment)
            transaction.hide(lastFragment)
            transaction.add(containerId, toFragment, makeSwitcherTag(containerId, itemId))
                .commitAllowingStateLoss()
        } else {
            // Hide the current fragment and show the existing one
            transaction.hide(lastFragment)
                .show(existingFragment)
                .commitAllowingStateLoss()
            return existingFragment
        }
        
        // toFragment was added, in place of any existing one in drawer mode.
        return toFragment
    }
    
    /**
     * Detaches and removes all fragments from the FragmentManager.
     *
     * @param fragmentManager The FragmentManager to clean up
     */
    fun removeAllFragments(fragmentManager: FragmentManager) {
        try {
            val transaction = fragmentManager.beginTransaction()
            // All fragments are detached and removed in a single transaction. Null entries are
            // skipped.
            fragmentManager.fragments?.let { fragments ->
                for (fragment in fragments) {
                    Logger.debug("fragment:$fragment")
                    if (fragment != null) {
                        transaction.detach(fragment).remove(fragment)
                    }
                }
            }
            // Any exception here, including from the commit, is swallowed, so the caller carries
            // on.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            // Silently fail
        }
    }
}
