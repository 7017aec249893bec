package com.example.appform.ui.formfill

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import app.formfill.AnswerUpdater
import app.formfill.FormClickListener
import app.formfill.FormFieldAdapter
import app.formfill.FormFillCallback
import app.formfill.FormFillHandler
import app.formfill.FormFillObserverCoroutine
import app.formfill.FormFillViewModel
import app.formfill.FormFunction
import app.formfill.LoginRequestCoroutine
import com.example.appform.AppFormApplication
import com.geocomunal.app.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

class FormFillActivity : AppCompatActivity() {

    lateinit var viewModel: FormFillViewModel
    private lateinit var toolbar: MaterialToolbar
    lateinit var progressText: TextView
    private lateinit var fieldsRecyclerView: RecyclerView
    lateinit var saveButton: MaterialButton
    lateinit var progressBar: ProgressBar

    lateinit var fieldsAdapter: FormFieldAdapter

    /**
     * The camera writes into the file prepared by launchCamera, and this result carries only a
     * success flag. A cancelled or failed capture deletes that file (FormFillCallback 0).
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture(), FormFillCallback(this, 0)::onActivityResult)

    /**
     * A null uri means the picker was dismissed, so nothing is copied. The copy runs in the
     * view model's scope (FormFillCallback 1, FormFillViewModel.saveImage).
     */
    @JvmField
    val pickImageLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia(), FormFillCallback(this, 1)::onActivityResult)

    /**
     * Either location permission is enough. If both are denied, a warning shows and the form
     * stays usable (FormFillCallback 2).
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), FormFillCallback(this, 2)::onActivityResult)

    /**
     * A granted camera permission opens the camera; a refusal shows a warning (FormFillCallback 3).
     */
    @JvmField
    val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), FormFillCallback(this, 3)::onActivityResult)

    /**
     * A null uri means the user cancelled, and nothing is copied.
     */
    private val documentLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument(), FormFillCallback(this, 1)::onActivityResult)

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
                    FormFunction(0, app).invoke(this) as FormFillViewModel
                }
            }
        )[FormFillViewModel::class.java]

        toolbar = findViewById(R.id.toolbar)
        progressText = findViewById(R.id.textViewProgress)
        fieldsRecyclerView = findViewById(R.id.recyclerViewFields)
        saveButton = findViewById(R.id.buttonSave)
        progressBar = findViewById(R.id.progressBar)

        toolbar.title = getString(R.string.formfill_title, formTitle)
        toolbar.setNavigationOnClickListener(FormClickListener(this, 0))

        fieldsAdapter = FormFieldAdapter(
            FormFillHandler(1, viewModel, FormFillViewModel::class.java, "answer", "answer(Ljava/lang/String;)Ljava/lang/Object;", 0, 0, 0),
            AnswerUpdater(2, viewModel, FormFillViewModel::class.java, "setAnswer", "setAnswer(Ljava/lang/String;Ljava/lang/Object;)V", 0, 0, 0),
            FormFillHandler(1, this, FormFillActivity::class.java, "showImageOptions", "showImageOptions(Ljava/lang/String;)V", 0, 0, 1),
            AnswerUpdater(2, viewModel, FormFillViewModel::class.java, "removeImage", "removeImage(Ljava/lang/String;I)V", 0, 0, 1)
        )
        fieldsRecyclerView.layoutManager = LinearLayoutManager(this)
        fieldsRecyclerView.adapter = fieldsAdapter

        saveButton.setOnClickListener(FormClickListener(this, 1))

        // Load the form only once per form id, so a configuration change keeps the entered answers.
        if (viewModel.formId != formId) {
            viewModel.formId = formId
            viewModel.locationRequired = requiresLocation
            // This uses viewModelScope rather than lifecycleScope, so a rotation during loading
            // does not cancel the load.
            viewModel.viewModelScope.launch {
                LoginRequestCoroutine(viewModel, formId).invoke(this)
            }
        }

        // The fields, the images, the screen state and the GPS-off flag each go to
        // FormFillObserver; the state observer moves an error back to idle once shown, so a
        // recreated activity does not show the same toast again.
        lifecycleScope.launch {
            FormFillObserverCoroutine(this@FormFillActivity, 0).invoke()
        }
        lifecycleScope.launch {
            FormFillObserverCoroutine(this@FormFillActivity, 1).invoke()
        }
        lifecycleScope.launch {
            FormFillObserverCoroutine(this@FormFillActivity, 2).invoke()
        }
        lifecycleScope.launch {
            FormFillObserverCoroutine(this@FormFillActivity, 3).invoke()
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

    // Creates a new file in the cache "camera" folder and lets the camera app write the photo into it.
    fun launchCamera() {
        // This authority must match the FileProvider declared for the app, or getUriForFile
        // throws.
        val authority = "${packageName}.fileprovider"
        val imageHelper = viewModel.imageHelper
        val directory = File(imageHelper.context.cacheDir, "camera")
        directory.mkdirs()
        val file = File(directory, "${UUID.randomUUID()}.jpg")
        // The path is recorded before launching, because the camera callback gets no path, only a
        // success flag.
        viewModel.savedState.set("camera", file.absolutePath)
        val uri = FileProvider.getUriForFile(this, authority, file)
        cameraLauncher.launch(uri)
    }

    companion object {
        const val EXTRA_FORM_ID = "extra_form_id"
        const val EXTRA_FORM_TITLE = "extra_form_title"
        const val EXTRA_FORM_LOCATION_REQUIRED = "extra_location_required"
    }
}
