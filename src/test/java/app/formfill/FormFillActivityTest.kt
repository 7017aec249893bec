/*
 * Drives the form-fill screen under Robolectric against the stub server, after setUp has logged in
 * and synced the forms. Helpers open a form and wait until its four field rows are bound. Others
 * lay out the field list so row views exist, and answer permission requests and activity results.
 * Saved responses are read back from the response DAO. The tests cover answers surviving
 * recreation, required-field checks, saving with and without a GPS location, and adding,
 * shrinking, rotating and removing images from the gallery or camera.
 */
package app.formfill

import android.Manifest
import app.startBackend
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.example.appform.AppFormApplication
import com.example.appform.ui.formfill.FormFillActivity
import com.geocomunal.app.R
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

// The form-fill screen on forms synced from the stub server, for a logged-in user.
@RunWith(RobolectricTestRunner::class)
class FormFillActivityTest {
    private lateinit var server: StubServer
    private lateinit var app: AppFormApplication
    private lateinit var controller: ActivityController<FormFillActivity>
    private val activity get() = controller.get()
    private val vm get() = activity.viewModel
    /**
     * Robolectric's shadow of the location manager, used to switch providers on or off and to feed
     * a fix.
     */
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))

    @Before
    fun setUp() {
        // startBackend resets the database and points the app's base URL at the server, so it
        // comes first.
        server = startBackend()
        app = RuntimeEnvironment.getApplication() as AppFormApplication
        // The default Robolectric network lacks the internet capability; adding it lets the app
        // see a connection for the sync.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        runBlocking {
            // getOrThrow makes setUp fail if the forms sync does not succeed.
            app.authRepository.value.login("encuestador", "clave123")
            app.formRepository.value.syncForms().getOrThrow()
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun open(formId: String, location: Boolean) {
        // The form id also serves as the title, and the flag says whether the form requires a
        // location.
        val intent = Intent(app, FormFillActivity::class.java).putExtra(FormFillActivity.EXTRA_FORM_ID, formId)
            .putExtra(FormFillActivity.EXTRA_FORM_TITLE, formId).putExtra(FormFillActivity.EXTRA_FORM_LOCATION_REQUIRED, location)
        controller = Robolectric.buildActivity(FormFillActivity::class.java, intent).setup()
        // Both forms used here have four fields, so an item count of 4 means the fields have
        // loaded.
        waitFor { activity.fieldsAdapter.itemCount == 4 }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each time, so it waits
        // about 5 s before failing.
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    // Lays the list out and gives the row of the field at a position.
    private fun row(position: Int): View {
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFields)
        // Measuring and laying out at 1080 by 8000 px binds the rows, so the view holder lookup
        // finds one. Without a bound holder the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the unsent responses stored for the logged-in user.
     */
    private fun pending() = runBlocking { app.syncRepository.value.responseDao.getPendingResponses(app.authRepository.value.getCurrentUser()!!.id) }

    /**
     * The toast uses a custom view, so its text is read from the toastMessage view.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage).text.toString()

    private fun save() {
        activity.saveButton.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun select(position: Int) {
        // Row 0 holds the select field's spinner.
        row(0).findViewById<Spinner>(R.id.spinnerOptions).setSelection(position)
        row(0)
        ShadowLooper.idleMainLooper()
    }

    private fun answer(permissions: Array<String>, result: Int) {
        // Checks which permissions the activity asked for last, then replies to that request with
        // the same result for each one.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(permissions.size) { result })
        ShadowLooper.idleMainLooper()
    }

    /**
     * Writes a blank JPEG of the given size and then sets its EXIF orientation tag. Orientation 1
     * means upright, while ORIENTATION_ROTATE_90 tells readers to turn the image.
     */
    private fun jpeg(width: Int, height: Int, orientation: Int): File {
        // nanoTime in the name keeps files from successive calls apart.
        val file = File(app.cacheDir, "picked-${System.nanoTime()}.jpg")
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString()) }.saveAttributes()
        return file
    }

    // Add image on the image row, then the dialog's item: 0 camera, 1 gallery.
    private fun addImage(position: Int, item: Int) {
        row(position).findViewById<View>(R.id.buttonAddImage).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
        ShadowLooper.idleMainLooper()
    }

    private fun reply(resultCode: Int, data: Intent?) {
        // Replies to the last activity the screen started for a result, as if it had returned with
        // this code and data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, resultCode, data)
    }

    @Test
    fun choiceAnswersSurviveRecreationAndSaveChecksRequiredThenStoresAndCloses() {
        // In censo-servicios, row 0 is the required select, row 1 a radio group, row 2 checkboxes
        // and row 3 the fotos images. No location is needed.
        open("censo-servicios", false)
        assertEquals("4 preguntas", activity.progressText.text.toString())
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.textViewRequired).visibility)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.textViewRequired).visibility)
        select(2)
        (row(1).findViewById<RadioGroup>(R.id.radioGroupOptions).getChildAt(1) as RadioButton).performClick()
        val boxes = row(2).findViewById<LinearLayout>(R.id.checkboxContainer)
        (boxes.getChildAt(2) as CheckBox).performClick()
        (boxes.getChildAt(0) as CheckBox).performClick()

        // recreate destroys and rebuilds the activity. The fields must reload before the restored
        // answers can be checked.
        controller.recreate()
        waitFor { activity.fieldsAdapter.itemCount == 4 }
        assertEquals(2, row(0).findViewById<Spinner>(R.id.spinnerOptions).selectedItemPosition)
        assertTrue((row(1).findViewById<RadioGroup>(R.id.radioGroupOptions).getChildAt(1) as RadioButton).isChecked)
        val checked = row(2).findViewById<LinearLayout>(R.id.checkboxContainer).let { c -> (0 until c.childCount).map { (c.getChildAt(it) as CheckBox).isChecked } }
        assertEquals(listOf(true, false, true, false), checked)

        // Back on the hint the select has no answer again: a required field is missing.
        select(0)
        // Saving with the required Sector empty lists it in a toast. Nothing is stored, and the
        // button stays enabled for another try.
        save()
        assertEquals("Completa los campos obligatorios: Sector", toast())
        assertTrue(pending().isEmpty())
        assertTrue(activity.saveButton.isEnabled)

        // Position 3 is stored as Sur.
        select(3)
        save()
        // A successful save shows a toast, stores one pending response and finishes the activity.
        waitFor { activity.isFinishing }
        assertEquals(activity.getString(R.string.formfill_saved), toast())
        val saved = pending().single()
        assertEquals(mapOf("sector" to "Sur", "tenencia" to "Alquilada", "servicios" to listOf("Agua", "Gas")), Gson().fromJson(saved.data, Map::class.java))
        // A form that needs no location saves no latitude.
        assertNull(saved.latitude)
    }

    @Test
    fun locationFormWithGpsOnStoresTypedAnswersPhotoAndCoordinates() {
        // With the permission granted and GPS on, the screen can ask for a fix without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        open("visita-domiciliaria", true)
        row(0).findViewById<EditText>(R.id.editTextInput).setText("Ana")
        row(1).findViewById<EditText>(R.id.editTextInput).setText("3")
        row(2).findViewById<EditText>(R.id.editTextInput).setText("Casa azul")
        val photo = jpeg(40, 30, 1).path
        // The image goes straight into the view model under fachada, without the picker.
        vm.storeImages("fachada", arrayListOf(photo))
        save()
        // The save waits for a location. The fix given here completes it, and the response stores
        // these coordinates.
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -12.05; longitude = -77.04 })
        waitFor { activity.isFinishing }
        val saved = pending().single()
        // Gson reads JSON numbers as Double, so personas, typed as 3, compares as 3.0.
        assertEquals(mapOf("jefe_hogar" to "Ana", "personas" to 3.0, "observaciones" to "Casa azul"), Gson().fromJson(saved.data, Map::class.java))
        // An image stored through storeImages is saved under its path unchanged.
        assertEquals(mapOf("fachada" to listOf(photo)), Gson().fromJson(saved.images, Map::class.java))
        assertEquals(-12.05, saved.latitude!!, 0.0)
        assertEquals(-77.04, saved.longitude!!, 0.0)
    }

    @Test
    fun refusedLocationWarnsAndGpsOffShowsTheDialogAndSavesNothing() {
        open("visita-domiciliaria", true)
        // Opening a location form with no permission granted asks for fine and coarse location;
        // denying both shows the warning.
        answer(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), PackageManager.PERMISSION_DENIED)
        assertEquals(activity.getString(R.string.location_permission_needed), toast())

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        row(0).findViewById<EditText>(R.id.editTextInput).setText("Ana")
        row(1).findViewById<EditText>(R.id.editTextInput).setText("3")
        vm.storeImages("fachada", arrayListOf(jpeg(40, 30, 1).path))
        // With GPS off, the save shows the location-disabled dialog and a toast. Nothing is stored
        // and the screen stays open.
        save()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.location_disabled_message), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("Activa el GPS para guardar", toast())
        // gpsDisabledFlow reads false once the dialog has been shown.
        assertEquals(false, vm.gpsDisabledFlow.value)
        assertTrue(pending().isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun pickedImagesAreShrunkRotatedListedAndRemovable() {
        open("censo-servicios", false)
        // The first image, 2400 by 1200 with a 90 degree EXIF rotation, must be scaled and turned;
        // the second is small and upright.
        for (file in listOf(jpeg(2400, 1200, ExifInterface.ORIENTATION_ROTATE_90), jpeg(50, 40, 1))) {
            val before = vm.getImagesFor("fotos").size
            // Row 3 is the fotos image field, and dialog item 1 picks from the gallery.
            addImage(3, 1)
            reply(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            // The pick is handled after the result comes back, so the test waits until the list
            // grows by one.
            waitFor { vm.getImagesFor("fotos").size == before + 1 }
        }
        val (big, small) = vm.getImagesFor("fotos").map { it as String }
        // Processed images are written under filesDir/forms_data/<form id>.
        assertTrue(big.startsWith(File(app.filesDir, "forms_data/censo-servicios").path))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(big, bounds)
        // Worked example: 2400 by 1200 shrinks to 1920 by 960, and the 90 degree turn swaps it to
        // 960 wide by 1920 high.
        assertEquals(listOf(960, 1920), listOf(bounds.outWidth, bounds.outHeight))
        assertEquals("Imágenes: 2", row(3).findViewById<TextView>(R.id.textViewImageCount).text.toString())

        // Removing the first image drops it from the list and deletes its file. The other image
        // and its file stay.
        row(3).findViewById<LinearLayout>(R.id.imagesContainer).getChildAt(0).findViewById<ImageButton>(R.id.buttonRemoveImage).performClick()
        assertEquals(listOf(small), vm.getImagesFor("fotos"))
        assertFalse(File(big).exists())
        assertTrue(File(small).exists())
        assertEquals(1, row(3).findViewById<LinearLayout>(R.id.imagesContainer).childCount)
    }

    @Test
    fun aTakenPhotoIsStoredAndAFailedCaptureLeavesNothing() {
        // With the camera permission already granted, dialog item 0 opens the camera directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        open("censo-servicios", false)
        addImage(3, 0)
        // The path the camera writes to is kept in the view model's saved state under camera. The
        // test puts a JPEG there, as a camera would.
        val taken = File(vm.savedState.get<String>("camera")!!)
        jpeg(60, 40, 1).copyTo(taken)
        reply(Activity.RESULT_OK, null)
        waitFor { vm.getImagesFor("fotos").size == 1 }
        assertTrue(File(vm.getImagesFor("fotos").single() as String).exists())
        // After a good capture the picture joins the form's images and the capture file is
        // removed.
        assertFalse(taken.exists())

        addImage(3, 0)
        val failed = File(vm.savedState.get<String>("camera")!!)
        // A cancelled capture deletes what was written to the camera path and adds no image.
        failed.writeBytes(byteArrayOf(1))
        reply(Activity.RESULT_CANCELED, null)
        ShadowLooper.idleMainLooper()
        assertFalse(failed.exists())
        assertEquals(1, vm.getImagesFor("fotos").size)
    }

    @Test
    fun refusedCameraPermissionWarnsAndOpensNoCamera() {
        open("censo-servicios", false)
        addImage(3, 0)
        // Denying the camera permission shows the image-permission warning.
        answer(arrayOf(Manifest.permission.CAMERA), PackageManager.PERMISSION_DENIED)
        assertEquals(activity.getString(R.string.image_permission_needed), toast())
        // Drains every activity started for a result and checks that none of them is an image
        // capture.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent.action }.toList()
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE in started)
    }
}
