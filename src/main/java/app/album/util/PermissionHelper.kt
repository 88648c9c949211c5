package app.album.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.tbruyelle.rxpermissions3.RxPermissions

/**
 * Helper for requesting runtime permissions
 */
object PermissionHelper {
    
    /**
     * Request permissions for a fragment
     */
    fun requestPermissionsForFragment(
        fragment: Fragment,
        permissions: Array<String>,
        grantAction: () -> Unit,
        errorAction: () -> Unit
    ) {
        // The request emits true only when every listed permission is granted. If any one is
        // denied, errorAction runs.
        RxPermissions(fragment)
            .request(*permissions)
            .subscribe { isGranted ->
                if (isGranted) grantAction() else errorAction()
            }
    }
    
    /**
     * Request permissions for an activity
     */
    fun requestPermissionsForActivity(
        activity: FragmentActivity,
        permissions: Array<String>,
        grantAction: () -> Unit,
        errorAction: () -> Unit
    ) {
        RxPermissions(activity)
            .request(*permissions)
            .subscribe { isGranted ->
                if (isGranted) grantAction() else errorAction()
            }
    }
    
    /**
     * Request storage permissions for a fragment
     */
    fun requestStoragePermissionsForFragment(
        fragment: Fragment,
        grantAction: () -> Unit,
        errorAction: () -> Unit = { ToastUtils.showShort("未获得相关权限") }
    ) {
        // Asks for both write and read storage together, so both must be granted for grantAction
        // to run.
        requestPermissionsForFragment(
            fragment,
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
            grantAction,
            errorAction
        )
    }
    
    /**
     * Request storage permissions for an activity
     */
    fun requestStoragePermissionsForActivity(
        activity: FragmentActivity,
        grantAction: () -> Unit,
        errorAction: () -> Unit = { ToastUtils.showShort("未获得相关权限") }
    ) {
        // Same pair as the fragment variant. By default, denial shows a toast through
        // ToastUtils.showShort.
        requestPermissionsForActivity(
            activity,
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
            grantAction,
            errorAction
        )
    }
}
