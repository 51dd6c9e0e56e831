/*
 * Sends the two buttons of the PDF preview screen to the activity given as target: action 0 is the
 * PDF button and action 1 is the back button. For action 0, an enabled upgrade prompt opens the
 * trial dialog. Otherwise a purchase generates the PDF directly, an available trial opens the
 * dialog, and with neither the tap does nothing.
 */
package com.garraren.maps.batchgeocode.print

import android.view.View
import android.view.View.OnClickListener
import app.core.BillingState
import com.garraren.maps.batchgeocode.ShowMapActivity

internal class PdfButtonClickListener(
    private val action: Int,
    private val target: Any?
) : OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val activity = target as PdfGeneratorActivity?
                
                if (BillingState.INSTANCE.isUpgradePromptEnabled()) {
                    activity!!.showTrialDialog()
                } else {
                    val billingState = BillingState.INSTANCE
                    if (billingState.purchased) {
                        activity!!.generatePdf()
                    } else if (billingState.trialAvailable) {
                        activity!!.showTrialDialog()
                    }
                }
            }
            1 -> {
                (target as PdfGeneratorActivity?)!!.onBackPressed()
            }
        }
    }
}
