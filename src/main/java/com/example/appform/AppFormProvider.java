/*
 * Builds the app's shared objects on demand, choosing by kind inside invoke. Repositories take
 * their dependencies from the application's other holders through getValue, so a session or API
 * client is built on first need. The API client is built in two layers over one token-adding
 * interceptor. The inner layer makes refresh calls, and the outer one adds a 401 handler that uses
 * it.
 */
package com.example.appform;

import android.content.SharedPreferences;

import app.api.ApiService;
import app.formfill.FormFunction;
import app.imageupload.ImageCompressor;
import app.imageupload.LocationFetcher;
import app.repository.AuthRepository;
import app.repository.FormRepository;
import app.repository.SyncRepository;
import app.session.Session;

import com.example.appform.data.local.AppDatabase;
import com.example.appform.data.remote.LoginResponse;
import com.example.appform.data.remote.RefreshRequest;
import com.geocomunal.app.R;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the value of AppFormApplication's lazy holder number kind: 0 the database, 1 the session,
 * 2 the API client, 3 to 5 the repositories, 6 the location fetcher, 7 the image compressor.
 */
public final class AppFormProvider implements Function0 {
    /** System property that overrides the api_base_url setting (a run or test points it here). */
    public static final String BASE_URL_PROPERTY = "appform.api_base_url";

    public final int kind;
    public final AppFormApplication app;

    public AppFormProvider(int kind, AppFormApplication app) {
        this.kind = kind;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        AppFormApplication app = this.app;
        switch (kind) {
            case 0:
                return AppDatabase.Companion.getDatabase(app);
            case 1:
                return new Session(app);
            case 2:
                return apiService(app);
            case 3:
                // All three repositories take their DAOs from the same database instance and their
                // session from the same holder.
                return new AuthRepository(app.apiService.getValue(), app.getDatabase().getUserDao(), app.getDatabase().getFormDao(), app.getDatabase().getResponseDao(), app.session.getValue(), app.applicationScope);
            case 4:
                return new FormRepository(app.apiService.getValue(), app.getDatabase().getFormDao(), app.session.getValue());
            case 5:
                return new SyncRepository(app.apiService.getValue(), app.getDatabase().getResponseDao(), app.getDatabase().getUserDao(), app.getDatabase().getFormDao(), app.session.getValue(), app.imageCompressor.getValue());
            case 6:
                return new LocationFetcher(app);
            // Kind 7, and any value outside 0 to 6, builds the image compressor.
            default:
                return new ImageCompressor(app);
        }
    }

    /**
     * Retrofit over OkHttp: every call carries the stored access token; a 401 on a call that
     * carried one refreshes the tokens (FormFunction kind 3) and retries once. A refresh the server
     * refuses clears the stored token, which the repositories read as an expired session.
     */
    private static ApiService apiService(AppFormApplication app) {
        Session session = app.session.getValue();
        // A set system property wins; without it the api_base_url string resource is used.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, app.getString(R.string.api_base_url));
        OkHttpClient plain = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The token is read at each call, so a token saved after the client was built
                    // is sent from then on.
                    String token = session.getToken();
                    Request request = chain.request();
                    // With no token the request goes out unchanged, so a 401 on it never triggers
                    // a refresh.
                    return chain.proceed(token == null ? request : request.newBuilder().header("Authorization", "Bearer " + token).build());
                })
                .build();
        // The refresh client has no authenticator, so a 401 from auth/refresh comes back as a
        // plain response instead of starting another refresh.
        ApiService refreshApi = create(baseUrl, plain);
        OkHttpClient client = plain.newBuilder()
                .authenticator((route, response) -> {
                    SharedPreferences prefs = session.getPreferences();
                    String refreshToken = prefs.getString("refresh_token", null);
                    // Null hands the 401 back to the caller. It does so when the request went out
                    // anonymously, or when priorResponse shows this is already the retry, which
                    // stops a second refresh. It also does so when there is no refresh token.
                    if (response.request().header("Authorization") == null || response.priorResponse() != null || refreshToken == null) {
                        return null;
                    }
                    Response refreshed = (Response) new FormFunction(3, refreshApi).invoke(new RefreshRequest(refreshToken));
                    LoginResponse body = (LoginResponse) refreshed.body();
                    if (!refreshed.isSuccessful() || body == null) {
                        // Only the access token is removed; refresh_token stays stored.
                        prefs.edit().remove("auth_token").apply();
                        return null;
                    }
                    // When the server sends no new refresh token, the old one is kept; a reply
                    // with only an access token leaves refresh_token as it was.
                    prefs.edit().putString("auth_token", body.getAccess_token()).putString("refresh_token", body.getRefresh_token() == null ? refreshToken : body.getRefresh_token()).apply();
                    // The retry is the original request with the new header; a 401 on it has a
                    // priorResponse, so the authenticator gives up.
                    return response.request().newBuilder().header("Authorization", "Bearer " + body.getAccess_token()).build();
                })
                .build();
        // newBuilder keeps the interceptor, so first tries and retries both carry the stored
        // token.
        return create(baseUrl, client);
    }

    private static ApiService create(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
