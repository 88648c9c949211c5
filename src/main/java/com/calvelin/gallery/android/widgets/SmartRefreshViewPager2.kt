/*
 * A SmartRefreshLayout that decides for each gesture whether its ancestors may intercept.
 * Horizontal drags go to the parent, and vertical drags stay with the refresh layout. Every event
 * still reaches the base dispatch.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SmartRefreshViewPager2 : SmartRefreshLayout{
    private var downX = 0
    private  var downY = 0
    private var locked = false
constructor(context: Context?) : super(context) {}
constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()
                //每次DOWN时，申请父VIEW不要拦截我的
                parent.requestDisallowInterceptTouchEvent(true)
            }
            // Direction is measured from the DOWN point, not from the previous move. Down at
            // (100,100) and a move to (140,110) gives 40 > 10, so the drag counts as horizontal;
            // equal distances fall to the vertical branch.
            MotionEvent.ACTION_MOVE -> {
                //获取当前坐标
                val moveX = event.x.toInt()
                val moveY = event.y.toInt()
                //判断移动方向
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) { //左右
                    if (!locked) {
                        //允许父类拦截
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else { //上下
                    //请求父类不要拦截此事件
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            // Ending a gesture clears locked and releases the parent for the next gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                locked = false
                //还原设置
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }

}
