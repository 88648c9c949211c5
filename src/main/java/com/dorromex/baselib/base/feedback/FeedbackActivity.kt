/*
 * Feedback screen built in code: getLayoutResId stays 0, so BaseActivity sets no layout and
 * assignViews supplies an input and a button. A tap checks the text, disables the button and sends
 * the text through CommonHttpManager's service with the answer delivered on the main thread. Code
 * 0 shows thanks and closes the screen, another code shows the server's msg, and a failure shows a
 * network message.
 */
package com.dorromex.baselib.base.feedback

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.album.util.RxSchedulers
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.baselib.base.BaseActivity
import com.dorromex.baselib.base.http.BaseResponse
import com.dorromex.baselib.http.CommonHttpManager
import io.reactivex.rxjava3.disposables.Disposable

/** The feedback screen: sends the typed text to the common server and tells the result. */
@Route(path = "/base/feedback")
class FeedbackActivity : BaseActivity() {
    lateinit var input: EditText
    lateinit var send: Button
    private var request: Disposable? = null

    override fun assignViews() {
        title = "意见反馈"
        input = EditText(this).apply { hint = "请输入您的意见或建议"; minLines = 5 }
        send = Button(this).apply { text = "提交" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(send)
        })
    }

    override fun registerEvents() {
        send.setOnClickListener {
            val text = input.text.toString().trim()
            // The text is trimmed first, so whitespace alone counts as empty and sends nothing.
            if (text.isEmpty()) {
                ToastUtils.showShort("请输入反馈内容")
                return@setOnClickListener
            }
            // Disabled until an answer arrives so repeated taps cannot send duplicates.
            send.isEnabled = false
            request = CommonHttpManager.getInstance().httpService.uploadFeedback(text)
                .compose(RxSchedulers.getIoToMainTransformer<BaseResponse<Any>>())
                .subscribe({
                    // Re-enabled on both the success and the failure path.
                    send.isEnabled = true
                    if (it.code == 0) {
                        ToastUtils.showShort("提交成功，感谢您的反馈")
                        finish()
                    } else {
                        ToastUtils.showShort("提交失败：" + it.msg)
                    }
                }, {
                    send.isEnabled = true
                    ToastUtils.showShort("提交失败，请检查网络")
                })
        }
    }

    override fun onDestroy() {
        // Disposing stops any pending answer from touching the screen after it is gone.
        request?.dispose()
        super.onDestroy()
    }
}
