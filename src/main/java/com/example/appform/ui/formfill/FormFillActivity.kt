package com.example.appform.ui.formfill

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.formfill.FormFieldAdapter
import app.formfill.FormFillViewModel
import com.example.appform.AppFormApplication
import com.geocomunal.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

class FormFillActivity : AppCompatActivity() {

    private lateinit var viewModel: FormFillViewModel
    private lateinit var toolbar: MaterialToolbar
    private lateinit var progressText: TextView
    private lateinit var fieldsRecyclerView: RecyclerView
    private lateinit var saveButton: MaterialButton
    private lateinit var progressBar: ProgressBar

    private lateinit var fieldsAdapter: FormFieldAdapter

    /**
     * The camera writes into the file prepared by launchCamera, and this result carries only a
     * success flag. A cancelled or failed capture does nothing here.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) {
            viewModel.onCameraPhotoCaptured()
        }
    }

    /**
     * A null uri means the picker was dismissed, so nothing is copied. The copy runs in
     * lifecycleScope, so it is cancelled if the activity is destroyed before it finishes.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            lifecycleScope.launch {
                val path = viewModel.imageHelper.copyGalleryImage(it)
                viewModel.onGalleryImagePicked(path)
            }
        }
    }

    /**
     * Either location permission is enough to start tracking. If both are denied, tracking is not
     * started and the form stays usable.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { perms ->
        val fineGranted = perms[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
        val coarseGranted = perms[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false
        if (fineGranted || coarseGranted) {
            viewModel.initLocationTracking()
        }
    }

    /**
     * A null uri means the user cancelled, and nothing is copied.
     */
    private val documentLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.let {
            lifecycleScope.launch {
                val path = viewModel.imageHelper.copyGalleryImage(it)
                viewModel.onGalleryImagePicked(path)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_fill)

        // Missing extras become empty strings, and the location flag defaults to false.
        val formId = intent.getStringExtra(EXTRA_FORM_ID).orEmpty()
        val formTitle = intent.getStringExtra(EXTRA_FORM_TITLE).orEmpty()
        val requiresLocation = intent.getBooleanExtra(EXTRA_FORM_LOCATION_REQUIRED, false)

        val app = application as AppFormApplication
        // The ViewModel survives configuration changes, so this initializer runs only when no
        // instance is held yet.
        viewModel = ViewModelProvider(
            this,
            viewModelFactory {
                initializer {
                    FormFillViewModel(app.imageHelper)
                }
            }
        )[FormFillViewModel::class.java]

        toolbar = findViewById(R.id.toolbar)
        progressText = findViewById(R.id.textViewProgress)
        fieldsRecyclerView = findViewById(R.id.recyclerViewFields)
        saveButton = findViewById(R.id.buttonSave)
        progressBar = findViewById(R.id.progressBar)

        toolbar.title = getString(R.string.formfill_title, formTitle)
        toolbar.setNavigationOnClickListener { finish() }

        fieldsAdapter = FormFieldAdapter(
            viewModel::answer,
            viewModel::setAnswer,
            ::showImageOptions,
            viewModel::removeImage
        )
        fieldsRecyclerView.layoutManager = LinearLayoutManager(this)
        fieldsRecyclerView.adapter = fieldsAdapter

        saveButton.setOnClickListener { viewModel.saveDraft() }

        // Load the form only once per form id, so a configuration change keeps the entered answers.
        if (viewModel.formId != formId) {
            viewModel.formId = formId
            viewModel.initialized = requiresLocation
            // This uses viewModelScope rather than lifecycleScope, so a rotation during loading
            // does not cancel the load.
            viewModel.viewModelScope.launch {
                viewModel.loadForm(formId)
            }
        }

        // The progress bar shows only while loading and no fields exist yet. Both collectors
        // compute it because either flow may change first.
        lifecycleScope.launch {
            viewModel.loading.collect { loading ->
                progressBar.isVisible = loading && viewModel.fields.value.isEmpty()
            }
        }
        lifecycleScope.launch {
            viewModel.fields.collect { fields ->
                fieldsAdapter.submitList(fields)
                progressBar.isVisible = viewModel.loading.value && fields.isEmpty()
            }
        }
        lifecycleScope.launch {
            viewModel.completed.collect { completion ->
                progressText.text = getString(R.string.formfill_completion, completion.percent)
            }
        }
        lifecycleScope.launch {
            viewModel.message.collect { message ->
                if (message != null) {
                    android.widget.Toast.makeText(this@FormFillActivity, message, android.widget.Toast.LENGTH_LONG).show()
                    // Clearing the message after showing it keeps a recreated activity from
                    // showing the same toast again.
                    viewModel.clearMessage()
                }
            }
        }

        // The permission is requested only on first creation, so a rotation does not prompt again.
        // The request is skipped when either permission is already held.
        if (savedInstanceState == null && requiresLocation && 
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    private fun showImageOptions(fieldKey: String) {
        // The key is kept in the ViewModel so the image result can be matched to its field after
        // the activity is recreated.
        viewModel.pendingFieldKey = fieldKey
        AlertDialog.Builder(this)
            .setItems(
                arrayOf(
                    getString(R.string.formfill_take_photo),
                    getString(R.string.formfill_choose_image)
                )
            ) { _, which ->
                if (which == 0) launchCamera() else galleryLauncher.launch("image/*")
            }
            .show()
    }

    // Creates a new file in the cache "camera" folder and lets the camera app write the photo into it.
    private fun launchCamera() {
        // This authority must match the FileProvider declared for the app, or getUriForFile
        // throws.
        val authority = "${packageName}.fileprovider"
        val imageHelper = viewModel.imageHelper
        val directory = File(imageHelper.context.cacheDir, "camera")
        directory.mkdirs()
        val file = File(directory, "${UUID.randomUUID()}.jpg")
        // The path is recorded before launching, because the camera callback gets no path, only a
        // success flag.
        viewModel.pendingCapture.set(file.absolutePath, "camera")
        val uri = FileProvider.getUriForFile(this, authority, file)
        cameraLauncher.launch(uri)
    }

    companion object {
        const val EXTRA_FORM_ID = "extra_form_id"
        const val EXTRA_FORM_TITLE = "extra_form_title"
        const val EXTRA_FORM_LOCATION_REQUIRED = "extra_location_required"
    }
}
