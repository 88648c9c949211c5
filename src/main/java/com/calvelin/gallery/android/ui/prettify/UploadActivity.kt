/*
 * Lets the user pick or shoot a photo, uploads it through the presenter, and then submits it to
 * make a "face" or "wish" result. onActivityResult hands a local path to presenter.upImage, and
 * the presenter answers through the set*ImgBean and setNoFace callbacks. Those callbacks update
 * faceOk and imgUrl, and faceOk decides whether the button reopens the picker or calls putFace.
 * setMakeTmBean stores taskId and starts the timer, which posts to the handler, which calls
 * queryType until setMakeSuccess or setMakeFail stops it. On success the result URL goes back to
 * the caller.
 */
package com.calvelin.gallery.android.ui.prettify

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.XPopup
import com.calvelin.gallery.android.data.entity.ImgBean
import com.calvelin.gallery.android.data.entity.MakeTmBean
import com.calvelin.gallery.android.mvp.presenter.UploadPresenter
import com.calvelin.gallery.android.mvp.view.UploadView
import com.calvelin.gallery.android.widgets.CommentPopup
import com.calvelin.gallery.android.widgets.ConterProgressBarPopup
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import com.blankj.utilcode.util.SizeUtils
import app.album.format.ContentUtils
import app.album.format.EventReportUtils
import app.album.format.showToast
import app.album.util.RxSchedulers
import app.event.AdEvent
import ad.home.ImageLoaderHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

@Route(path = "/upload/image")
class UploadActivity : BaseMvpActivity<UploadView, UploadPresenter>(), UploadView {
    /**
     * Each of these getters calls findViewById again on every access; no view is cached.
     */
    private val tvNameTitle: android.widget.TextView get() = findViewById(com.muniu.fnalbum.R.id.tvNameTitle)
    private val btnUpdate: android.widget.Button get() = findViewById(com.muniu.fnalbum.R.id.btnUpdate)
    private val imgPhone: android.widget.ImageView get() = findViewById(com.muniu.fnalbum.R.id.imgPhone)
    private val tvToust: android.widget.TextView get() = findViewById(com.muniu.fnalbum.R.id.tvToust)
    private val ll_lab: android.widget.LinearLayout get() = findViewById(com.muniu.fnalbum.R.id.ll_lab)

    private var coverBitmap: Bitmap? = null
    /**
     * Holds the decoded gallery or camera bitmap from saveImageFromIntent; it is recycled in
     * onDestroy.
     */
    private var photoBitmap: Bitmap? = null

    /*
    图片是否可用于制作
     */
    var faceOk = false

    /*
    图片本地路径
     */
    private var localImagePath: String? = null

    /*
    如果图片ok后图片的URL
     */
    lateinit var imgUrl: String

    /**
     * Set by setMakeTmBean; the handler queries it only while it is non-null.
     */
    var taskId: String? = null
    /**
     * Set by setMakeSuccess and sent back to the caller under the "URL" extra.
     */
    var resultUrl: String? = null

    /**
     * A new popup is made for each make click; success and failure dismiss it.
     */
    var progressPopup: ConterProgressBarPopup? = null

    // 定时查询制作结果
    private val handler = Handler(Handler.Callback {
        // The handler is created while the activity is built on the main thread, so queryType runs
        // there and not on the timer thread.
        when (it.what) {
            1 -> {
                taskId?.let { id ->
                    presenter.queryType(id)
                }
            }
        }
        // Returning false leaves the message unhandled, so Handler.handleMessage also runs; the
        // plain Handler does nothing in it.
        false
    })

    /**
     * This is a daemon timer. A cancelled Timer cannot schedule again, so setMakeFail replaces it
     * after cancelling.
     */
    private var timer = Timer(true)

    /**
     * Runs on the timer thread, so it only posts what = 1 to the handler. A new task for each
     * schedule, as a TimerTask accepts only one.
     */
    private fun pollTask() = object : TimerTask() {
        override fun run() {
            val msg = Message()
            msg.what = 1
            handler.sendMessage(msg)
        }
    }

    /**
     * Injected by ARouter from the route extras; it is passed to putFace as the first argument.
     */
    @JvmField
    @Autowired
    var id: String = ""

    /**
     * Injected by ARouter; "face" or "wish" picks the texts and is passed to every upload and make
     * call.
     */
    @JvmField
    @Autowired
    var type: String = ""

    override fun assignViews() {
        // Injection has to run before the emptiness check, or both fields would still be "".
        ARouter.getInstance().inject(this)

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (id.isEmpty() || type.isEmpty()) {
            finish()
            return
        }

        // This reads the extra directly again and turns an absent extra into "".
        id = intent.getStringExtra("id")?.toString() ?: ""

        // Any other type keeps the texts from the layout.
        if (TextUtils.equals(type, "face")) {
            tvNameTitle.text = "只需传一张照片，变身主角"
            btnUpdate.text = "上传照片5秒变脸"
        } else if (TextUtils.equals(type, "wish")) {
            tvNameTitle.text = "上传照片制作专属祝福"
            btnUpdate.text = "上传照片制作专属祝福"
        }

        bindClickListeners()
    }

    /**
     * Decodes the bitmap from the URI's file path, or else from the "data" extra. It writes the
     * bitmap to a folder on external storage named "MT" plus the current millis, and returns that
     * path. It returns "" when there are no extras or writing throws.
     */
    fun saveImageFromIntent(data: Intent): String {

        //sdcard下指定路径的文件全名称
        var outFileName: String

        // The bitmap of an earlier result is not used again.
        photoBitmap = null
        //从相册选取图片
        if (data.data != null) {
            // decodeFile returns null for a path it cannot decode, which sends control to the
            // extras fallback below.
            photoBitmap = BitmapFactory.decodeFile(data.data?.path)
        }
        //从照相机获取图片
        if (photoBitmap == null) {
            // No URI bitmap and no extras means there is nothing to save.
            val extras = data.extras ?: return ""
            val obj = extras["data"]
            photoBitmap = obj as Bitmap?
        }

        var fOut: FileOutputStream? = null
        try {
            val path = Environment.getExternalStorageDirectory().toString() + "/fiberstore_photos"
            val file = File(path)
            if (!file.exists()) {
                // mkdir creates only the last directory, so the storage root must already exist.
                file.mkdir()
            }
            val currName = "MT" + System.currentTimeMillis().toString() + ".jpg" //图片名称
            val outFile = File(path, currName)
            fOut = FileOutputStream(outFile)
            // Uses PNG encoding, where the quality of 100 is ignored. If photoBitmap is null
            // nothing is written, yet the path is still returned.
            photoBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fOut)

            outFileName = outFile.path

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        } finally {

            // Runs on both the success and the exception path; a failed close is only logged.
            try {
                if (fOut != null) {
                    fOut.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return outFileName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed pick ends here without a toast.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Gallery result: the content URI is turned into a file path. If no path comes back,
            // the dialog just opened is hidden again.
            1111 -> {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        localImagePath = ContentUtils.getRealPathFromURI(context, uri)
                        this.showProgressDialog("图片上传中")
                        localImagePath?.let {
                            presenter.upImage(it, type)
                        } ?: hideProgressDialog()
                    }
                }
            }
            // Camera result: the image is saved first. A failed save gives "", which is non-null,
            // so upImage is still called with it.
            2222 -> {
                if (data != null) {
                    localImagePath = saveImageFromIntent(data)
                    this.showProgressDialog("图片上传中")
                    localImagePath?.let {
                        presenter.upImage(it, type)
                    }
                }
            }
            else -> showToast("图片返回状态错误")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending poll from posting queryType after the screen is gone.
        timer.cancel()

        this.coverBitmap?.recycle()
        this.photoBitmap?.recycle()
    }

    @SuppressLint("CheckResult")
    fun bindClickListeners() {

        // throttleFirst drops any extra taps within 2000 ms of an accepted one, so a double tap
        // cannot call putFace twice.
        btnUpdate.clicks().throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe {
                // With no accepted image, the tap reports a type-specific event and opens the
                // photo source popup.
                if (!faceOk) {
                    if (!TextUtils.equals(type, "face")) {
                        EventReportUtils.reportEvent(AdEvent.BEAUTIFY_BLESSING_SEND_PHOTO_CLICK)
                    } else {
                        EventReportUtils.reportEvent(AdEvent.BEAUTIFY_MORPH_SEND_PHOTO_CLICK)
                    }
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .asCustom(CommentPopup(this)).show()
                } else {
                    // The popup is created before putFace, so the make callbacks can reach it. It
                    // closes only from code, because touch and back dismissal are off.
                    progressPopup = ConterProgressBarPopup(context)
                    presenter.putFace(id, imgUrl, type)

                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false).dismissOnBackPressed(false)
                        .asCustom(progressPopup)
                        .show()
                }
            }

        // Tapping the image always opens the source popup, even after an image has been accepted.
        imgPhone.setOnClickListener {
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(CommentPopup(this)).show()
        }
    }

    /**
     * Resets the screen to the sample image with faceOk false. The button gets the face wording
     * whatever the type. A toast shows 1000 ms later through a timer registered with the
     * presenter's disposables.
     */
    override fun setFaceNoImgBean() {
        hideProgressDialog()

        ImageLoaderHolder.loader.loadResource(
            imgPhone,
            com.muniu.fnalbum.R.mipmap.shili,
            radius = SizeUtils.dp2px(6f)
        )
        faceOk = false
        tvToust.text = "正确示例"
        btnUpdate.text = "上传照片5秒变脸"
        ll_lab.visibility = View.VISIBLE

        if (TextUtils.equals("face", type)) {
            this.tvNameTitle.text = "只需传一张照片，变身主角"
        } else if (TextUtils.equals("wish", type)) {
            this.tvNameTitle.text = "上传照片制作专属祝福"
        }

        presenter.addDisposable(
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe(NoFaceToastOnFaceFail))
    }

    /**
     * Same reset as setFaceNoImgBean, in a different order, with its own delayed toast consumer.
     */
    override fun setNoFace() {
        hideProgressDialog()
        faceOk = false
        tvToust.text = "正确示例"
        btnUpdate.text = "上传照片5秒变脸"

        if (TextUtils.equals(type, "face")) {
            this.tvNameTitle.text = "只需传一张照片，变身主角"
        } else if (TextUtils.equals(type, "wish")) {
            this.tvNameTitle.text = "上传照片制作专属祝福"
        }

        ll_lab.visibility = View.VISIBLE
        ImageLoaderHolder.loader.loadResource(
            imgPhone,
            com.muniu.fnalbum.R.mipmap.shili,
            radius = SizeUtils.dp2px(6f)
        )
        presenter.addDisposable(
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe(NoFaceToastOnNoFace))
    }

    /**
     * Shows the uploaded image and hides the hint row. Setting faceOk and imgUrl makes the next
     * button tap start making.
     */
    override fun setYesImgBean(bean: ImgBean) {
        ImageLoaderHolder.loader.loadUrl(
            imgPhone,
            bean.url,
            radius = SizeUtils.dp2px(6f)
        )
        hideProgressDialog()

        tvNameTitle.text = ""
        tvToust.text = "点击图片更换"
        ll_lab.visibility = View.GONE

        faceOk = true
        imgUrl = bean.url.toString()
        btnUpdate.text = "开始制作"

        app.log.Logger.debug("上传成功")
    }

    /**
     * Same as setYesImgBean, but it assigns bean.url directly without toString.
     */
    override fun setFaceYesImgBean(bean: ImgBean) {
        ImageLoaderHolder.loader.loadUrl(
            imgPhone,
            bean.url,
            radius = SizeUtils.dp2px(6f)
        )
        hideProgressDialog()

        tvNameTitle.text = ""
        tvToust.text = "点击图片更换"
        ll_lab.visibility = View.GONE

        faceOk = true
        imgUrl = bean.url
        btnUpdate.text = "开始制作"

        app.log.Logger.debug("上传成功")
    }

    /**
     * Keeps the current image and texts and only clears faceOk. A failure toast shows 1000 ms
     * later.
     */
    override fun setNoImgBean() {
        hideProgressDialog()

        faceOk = false
        app.log.Logger.debug("上传失败")

        presenter.addDisposable(
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe(UploadFailToast))
    }

    override fun setMakeLoading() {
    }

    /**
     * Cancelling the timer stops polling. After 2000 ms the activity sets result code 2000 with
     * the URL extra and finishes.
     */
    override fun setMakeSuccess(Url: String) {
        progressPopup?.finishProgress()
        progressPopup?.dismiss()
        timer.cancel()
        showToast("制作成功")
        this.resultUrl = Url
        hideProgressDialog()
        presenter.addDisposable(Observable.timer(2000, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long) {

                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putString("URL", this@UploadActivity.resultUrl)
                    intent.putExtras(bundle)
                    setResult(2000, intent)
                    finish()
                }
            })
        )


    }

    /**
     * The cancelled timer is replaced so a later setMakeTmBean can schedule again. Clearing faceOk
     * makes the next tap reopen the picker.
     */
    override fun setMakeFail() {
        progressPopup?.dismiss()
        timer.cancel()
        timer = Timer(true)
        faceOk = false
        showToast("制作失败，请重新上传照片")
    }

    override fun setMakeTmBean(makeBean: MakeTmBean) {
        // Stored before scheduling, because the first poll runs at once (delay 0) and the handler
        // reads taskId.
        taskId = makeBean.taskId
        // Queries immediately and then every 5000 ms until success or failure cancels the timer;
        // failure puts a new timer in its place for the next try.
        timer.schedule(pollTask(), 0, 5000)
    }

    override fun getLayoutResId(): Int {
        return com.muniu.fnalbum.R.layout.activity_upload
    }

    override fun needImmersionBar(): Boolean {
        return false
    }

    override fun registerEvents() {

    }
}
