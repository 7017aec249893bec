package com.example.appform.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.forms.FormsAdapter
import app.forms.SyncViewModel
import data.SyncViewModelFactory
import com.example.appform.AppFormApplication
import com.example.appform.ui.formfill.FormFillActivity
import com.example.appform.ui.formfill.FormFillActivity.Companion.EXTRA_FORM_ID
import com.example.appform.ui.formfill.FormFillActivity.Companion.EXTRA_FORM_LOCATION_REQUIRED
import com.example.appform.ui.formfill.FormFillActivity.Companion.EXTRA_FORM_TITLE
import com.geocomunal.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch

class HomeActivity : AppCompatActivity() {

    private lateinit var viewModel: SyncViewModel
    private lateinit var toolbar: MaterialToolbar
    private lateinit var greetingText: TextView
    private lateinit var formsCountText: TextView
    private lateinit var pendingCountText: TextView
    private lateinit var formsRecyclerView: RecyclerView
    private lateinit var syncFormsButton: MaterialButton
    private lateinit var syncResponsesButton: MaterialButton
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyStateView: LinearLayout

    private lateinit var formsAdapter: FormsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val app = application as AppFormApplication
        // The factory receives both the application and this activity.
        viewModel = ViewModelProvider(this, SyncViewModelFactory(app, this))[SyncViewModel::class.java]

        toolbar = findViewById(R.id.toolbar)
        greetingText = findViewById(R.id.textViewGreeting)
        formsCountText = findViewById(R.id.textViewFormsCount)
        pendingCountText = findViewById(R.id.textViewPendingCount)
        formsRecyclerView = findViewById(R.id.recyclerViewForms)
        syncFormsButton = findViewById(R.id.buttonSyncForms)
        syncResponsesButton = findViewById(R.id.buttonSyncResponses)
        progressBar = findViewById(R.id.progressBar)
        emptyStateView = findViewById(R.id.emptyState)

        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                // Returning true consumes the logout click, and other menu items fall through with
                // false.
                R.id.menuLogout -> {
                    viewModel.logout()
                    true
                }
                else -> false
            }
        }

        // Each tap opens the form with its id, title and location flag. The keys are
        // FormFillActivity's own constants, so sender and reader stay in step.
        formsAdapter = FormsAdapter { form ->
            startActivity(
                Intent(this, FormFillActivity::class.java).apply {
                    putExtra(EXTRA_FORM_ID, form.id)
                    putExtra(EXTRA_FORM_TITLE, form.title)
                    putExtra(EXTRA_FORM_LOCATION_REQUIRED, form.locationRequired)
                }
            )
        }
        formsRecyclerView.layoutManager = LinearLayoutManager(this)
        formsRecyclerView.adapter = formsAdapter

        syncFormsButton.setOnClickListener { viewModel.syncForms() }
        syncResponsesButton.setOnClickListener { viewModel.syncResponses() }

        lifecycleScope.launch {
            viewModel.validSession.collect { session ->
                greetingText.text = session?.userName ?: session?.username.orEmpty()
            }
        }
        lifecycleScope.launch {
            viewModel.forms.collect { forms ->
                formsCountText.text = getString(R.string.dashboard_form_count, forms.size)
                formsAdapter.submitList(forms)
                // loading is read at the moment forms emit. The empty state appears only when
                // loading has finished and the list is empty.
                emptyStateView.isVisible = !viewModel.loading.value && forms.isEmpty()
            }
        }
        lifecycleScope.launch {
            viewModel.pendingResponses.collect { count ->
                pendingCountText.text = getString(R.string.dashboard_pending_count, count)
            }
        }
        lifecycleScope.launch {
            viewModel.loading.collect { loading ->
                progressBar.isVisible = loading
            }
        }
        lifecycleScope.launch {
            viewModel.message.collect { message ->
                if (message != null) {
                    android.widget.Toast.makeText(this@HomeActivity, message, android.widget.Toast.LENGTH_SHORT).show()
                    // Clearing the message after showing it keeps the toast from repeating when
                    // the collector receives the same value again.
                    viewModel.clearMessage()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from a form shows fresh forms and an updated
        // pending count.
        viewModel.refreshForms()
        viewModel.refreshPendingCount()
    }
}
