package stubserver

import app.api.ApiService
import com.example.appform.data.remote.LoginRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class StubServerTest {
    @Test
    fun answersLoginAndFormsThroughApiService() = runBlocking {
        val server = StubServer()
        var token = "none"
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        val api = Retrofit.Builder().baseUrl(server.start(0)).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        try {
            assertEquals(401, runCatching { api.getForms() }.exceptionOrNull().let { (it as HttpException).code() })
            val login = api.login(LoginRequest("encuestador", "clave123"))
            assertEquals("Ana Pérez", login.user.name)
            token = login.access_token
            val forms = api.getForms()
            assertEquals(setOf("text", "number", "textarea", "select", "single_choice", "multiple_choice", "image"),
                forms.flatMap { form -> form.fields.map { it.type } }.toSet())
            assertTrue(forms.any { it.locationRequired })
        } finally {
            server.stop()
        }
    }
}
