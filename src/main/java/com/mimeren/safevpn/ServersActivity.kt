/*
 * Lists servers built from ProfileManager's profiles and returns the tapped item to the caller.
 * Each profile is mapped into a ServerItem, a default item is inserted at index 0, and the
 * adapter's click callback puts the item into a result intent, sets RESULT_OK and finishes.
 */
package com.mimeren.safevpn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.profile.ProfileManager
import app.ui.ServerAdapter
import app.ui.ServerItem
import app.ui.ViewIds

class ServersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_servers)


        val recyclerView = findViewById<RecyclerView>(ViewIds.serverList)

        // If getAllProfiles returns null, list stays null, no blank entry is added, and the
        // adapter receives null.
        val list = ProfileManager.getAllProfiles()?.map {
            val item = ServerItem()
            // A null w() becomes an empty string, while i() and p() are copied as they are.
            item.country = it.w() ?: ""
            item.ip = it.i()
            item.ping = it.p()
            item
        }?.toMutableList()
        // Blank entry at the top of the list
        list?.add(0, ServerItem())


        recyclerView.adapter = ServerAdapter(list) {
            val intent = Intent()
            // The caller must read the item back under this same extra key.
            intent.putExtra("", it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
