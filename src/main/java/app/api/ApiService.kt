package app.api

import com.example.appform.data.remote.FormDto
import com.example.appform.data.remote.LoginRequest
import com.example.appform.data.remote.LoginResponse
import com.example.appform.data.remote.RefreshRequest
import com.example.appform.data.remote.SubmitResponseRequest
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The app's backend.
 */
interface ApiService {
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /** A Call, so the token refresh can run synchronously (FormFunction kind 3). */
    @POST("auth/refresh")
    fun refresh(@Body request: RefreshRequest): Call<LoginResponse>

    /** The refresh token to revoke goes in a form body, as refresh_token. */
    @FormUrlEncoded
    @POST("auth/logout")
    suspend fun logout(@Field("refresh_token") refreshToken: String)

    @GET("forms")
    suspend fun getForms(): List<FormDto>

    /** Parts named "files"; answers the uploaded images' URLs in order. */
    @Multipart
    @POST("forms/{formId}/images")
    suspend fun uploadImages(@Path("formId") formId: String, @Part files: List<MultipartBody.Part>): List<String>

    @POST("responses")
    suspend fun submitResponse(@Body request: SubmitResponseRequest): Response<Unit>
}

