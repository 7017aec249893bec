/*
 * Shows the home screen: a greeting, the list of forms with their count, the number of pending
 * responses, and buttons that sync forms and responses. onCreate gets the SyncViewModel from the
 * factory, binds every view, and only then wires the menu, adapter and buttons, because the
 * listeners and collectors all receive the activity and read these fields. Five coroutines then
 * collect the view model's state into the views. onResume asks the view model to reload the forms
 * and the pending count each time the screen comes back to the front.
 */
package com.example.appform.ui.home

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.formfill.FormFunction
import app.forms.DialogClickListener
import app.forms.FormsAdapter
import app.forms.HomeClickListener
import app.forms.SyncViewModel
import app.forms.collectForms
import app.forms.collectLoggedOut
import app.forms.collectPendingCount
import app.forms.collectSyncStatus
import app.forms.collectUserName
import data.SyncViewModelFactory
import com.example.appform.AppFormApplication
import com.geocomunal.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch

class HomeActivity : AppCompatActivity() {

    /**
     * Public lateinit fields are read by the click listeners and collector functions through the
     * activity, so each must be assigned in onCreate before any of them can run.
     */
    lateinit var viewModel: SyncViewModel
    private lateinit var toolbar: MaterialToolbar
    lateinit var greetingTextView: TextView
    lateinit var formsCountTextView: TextView
    lateinit var pendingCountTextView: TextView
    lateinit var formsRecyclerView: RecyclerView
    lateinit var syncFormsButton: MaterialButton
    lateinit var syncResponsesButton: MaterialButton
    lateinit var progressBar: ProgressBar
    lateinit var emptyState: LinearLayout

    lateinit var formsAdapter: FormsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val app = application as AppFormApplication
        // ViewModelProvider hands back the same SyncViewModel after a configuration change, so
        // state held there outlives a recreated activity.
        viewModel = ViewModelProvider(this, SyncViewModelFactory(app, this))[SyncViewModel::class.java]

        toolbar = findViewById(R.id.toolbar)
        greetingTextView = findViewById(R.id.textViewGreeting)
        formsCountTextView = findViewById(R.id.textViewFormsCount)
        pendingCountTextView = findViewById(R.id.textViewPendingCount)
        formsRecyclerView = findViewById(R.id.recyclerViewForms)
        syncFormsButton = findViewById(R.id.buttonSyncForms)
        syncResponsesButton = findViewById(R.id.buttonSyncResponses)
        progressBar = findViewById(R.id.progressBar)
        emptyState = findViewById(R.id.emptyState)

        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                // Returning true consumes the logout click, and other menu items fall through with
                // false. The confirmation's yes is DialogClickListener type 0.
                R.id.menuLogout -> {
                    // The dialog has no message, only the logout title; the negative button passes
                    // a null listener, so it just closes the dialog.
                    AlertDialog.Builder(this)
                        .setTitle(R.string.menu_logout)
                        .setPositiveButton(R.string.logout_confirm_yes, DialogClickListener(this, 0))
                        .setNegativeButton(R.string.logout_confirm_no, null)
                        .show()
                    true
                }
                else -> false
            }
        }

        // Each tap opens the form with its id, title and location flag (FormFunction kind 2).
        formsAdapter = FormsAdapter(FormFunction(2, this))
        formsRecyclerView.layoutManager = LinearLayoutManager(this)
        formsRecyclerView.adapter = formsAdapter

        // Both buttons share HomeClickListener, and the second argument picks the action: 0 for
        // the forms button and 1 for the responses button.
        syncFormsButton.setOnClickListener(HomeClickListener(this, 0))
        syncResponsesButton.setOnClickListener(HomeClickListener(this, 1))

        // Each of the view model's five flows feeds its HomeStateObserver (HomeSectionCollector.kt).
        lifecycleScope.launch {
            collectUserName(this@HomeActivity)
        }
        lifecycleScope.launch {
            collectForms(this@HomeActivity)
        }
        lifecycleScope.launch {
            collectPendingCount(this@HomeActivity)
        }
        lifecycleScope.launch {
            collectSyncStatus(this@HomeActivity)
        }
        lifecycleScope.launch {
            collectLoggedOut(this@HomeActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after the first onCreate, so both loads happen on first start
        // as well as on each return to this screen.
        viewModel.refreshForms()
        viewModel.refreshPendingCount()
    }
}
