/*
 * Handles taps on a floating bubble overlay, with the mode passed at construction choosing the
 * action. Mode 0 reads the payload as a marker record and either opens the map activity and closes
 * the bubble, or broadcasts the marker id to a reply receiver. Mode 1 reads the payload as the
 * bubble's window layout params and toggles its size, flipping the owner's expanded flag after
 * each resize. Both modes need a FloatingBubble owner; any other mode throws.
 */
package app.core

import android.app.PendingIntent
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton

import com.garraren.maps.batchgeocode.R
import com.garraren.maps.batchgeocode.ShowMapActivity
import com.garraren.maps.batchgeocode.navbubble.ReplyReceiver

class BubbleClickListener(val mode:Int,val owner: Any,val payload: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when(mode){
            //reply for the marker, or open the map when the route is finished
            0->{
                val markerRecord=payload as MarkerRecord?
                val pendingReplyIntent:PendingIntent
                // A null record or a null id sends -1 as the poiid extra.
                val closeval=markerRecord?.id ?: -1
                if(markerRecord?.id == 88998899){
                    val startNewAc= (owner as FloatingBubble).mContext
                    val i= Intent(startNewAc, ShowMapActivity::class.java)
                    i.action="action_show_stops_route_finished"
                    pendingReplyIntent = PendingIntent.getActivity(startNewAc, 9123340, i, PendingIntent.FLAG_UPDATE_CURRENT)
                    pendingReplyIntent.send()

                    // Removing the root view from the window manager closes the overlay; the
                    // parent check skips removal when the view is already detached.
                    if(owner.rootView().getParent() != null){
                        owner.parentWindowManager()!!.removeView(owner.rootView())
                    }

                }else{
                    // With one fixed request code and FLAG_UPDATE_CURRENT, each tap replaces the
                    // extras of the existing pending broadcast, so the receiver gets the latest
                    // poiid.
                    pendingReplyIntent = PendingIntent.getBroadcast((owner as FloatingBubble).mContext, 556677,
                            Intent(owner.mContext, ReplyReceiver::class.java).putExtra("poiid",closeval),
                            PendingIntent.FLAG_UPDATE_CURRENT)
                    pendingReplyIntent.send()
                }
            }
            //resize handler
            1->{
                // When expanded, the bubble shrinks to 220 by 220 pixels and shows the down arrow;
                // otherwise it grows to wrap content and shows the up arrow.
                if((owner as FloatingBubble).expanded){
                    val params:WindowManager.LayoutParams=payload as WindowManager.LayoutParams
                    params.height = 220
                    params.width = 220
                    //update layout
                    owner.mWindowManager.updateViewLayout(owner.mFloatingWidget, params)
                    owner.rootView().findViewById<ImageButton>(R.id.rvbubble_btn_makesmallbig)!!.setImageResource(R.drawable.ic_action_keyboard_arrow_down_blue)
                }
                else
                {
                    val params:WindowManager.LayoutParams=payload as WindowManager.LayoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    //update layout
                    owner.mWindowManager.updateViewLayout(owner.mFloatingWidget, params)
                    owner.rootView().findViewById<ImageButton>(R.id.rvbubble_btn_makesmallbig)!!.setImageResource(R.drawable.ic_action_keyboard_arrow_up_amz)
                }
                //toggle view state
                owner.expanded=!owner.expanded
            }
            else -> throw NullPointerException()
        }

    }
}
