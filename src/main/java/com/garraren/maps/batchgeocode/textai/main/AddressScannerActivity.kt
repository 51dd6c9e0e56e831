/*
 * Hosts ReadTextFragment and waits for its fragment result, then returns any Address it carries to
 * the caller as the "ADDRESS" extra and closes.
 */
package com.garraren.maps.batchgeocode.textai.main

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.os.Bundle
import androidx.fragment.app.commit
import com.garraren.maps.batchgeocode.R
import app.core.BaseActivity
import common.ReadTextFragment

class AddressScannerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(intent){
            extras?.let {
                it.getLong("MAP_ID")
            }
        }
        val fragment = ReadTextFragment.newInstance()

        setContentView(R.layout.main_readtext_activity)
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it itself.
        if (savedInstanceState == null){
            supportFragmentManager.commit {
                replace(R.id.container, fragment)
            }
        }

        // Hands the scanned address back to the caller and closes the screen
        supportFragmentManager.setFragmentResultListener("ra_16112021_asdfwerwer", this@AddressScannerActivity) { key, bundle ->
            val address = bundle.getParcelable<Address>("ADDRESS")
            if (address != null){
                setResult(Activity.RESULT_OK, Intent().apply { putExtra("ADDRESS", address) })
            }else {
                // RESULT_OK is returned even without an address, so callers must check for the
                // extra rather than the result code.
                setResult(Activity.RESULT_OK, Intent())
            }
            finish()
        }
    }
}
