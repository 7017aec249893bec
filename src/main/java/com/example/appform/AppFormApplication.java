package com.example.appform;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import app.api.ApiService;
import app.imageupload.ImageCompressor;
import app.imageupload.LocationFetcher;
import app.repository.AuthRepository;
import app.repository.FormRepository;
import app.repository.SyncRepository;
import app.session.Session;

import com.example.appform.data.local.AppDatabase;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * The eight holders are created here, in the constructor, but getDatabase only reads its value
 * later through getValue().
 */
public final class AppFormApplication extends Application {

    public static final int STABILITY = 0;

    public final CoroutineScope applicationScope;
    
    public final Lazy<AppDatabase> database;
    public final Lazy<Session> session;
    public final Lazy<ApiService> apiService;
    public final Lazy<AuthRepository> authRepository;
    public final Lazy<FormRepository> formRepository;
    public final Lazy<SyncRepository> syncRepository;
    public final Lazy<LocationFetcher> locationFetcher;
    public final Lazy<ImageCompressor> imageCompressor;

    public AppFormApplication() {
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        CoroutineContext context = job.plus(Dispatchers.getIO());
        
        // A context without a job gets one added
        applicationScope = CoroutineScopeKt.CoroutineScope(context.get(Job.Key) == null ? context.plus(JobKt.Job(null)) : context);

        // getDatabase returns this holder's value as the AppDatabase, so the provider built with 0 must
        // keep yielding one.
        database = LazyKt.lazy(new AppFormProvider(0, this));
        session = LazyKt.lazy(new AppFormProvider(1, this));
        apiService = LazyKt.lazy(new AppFormProvider(2, this));
        authRepository = LazyKt.lazy(new AppFormProvider(3, this));
        formRepository = LazyKt.lazy(new AppFormProvider(4, this));
        syncRepository = LazyKt.lazy(new AppFormProvider(5, this));
        locationFetcher = LazyKt.lazy(new AppFormProvider(6, this));
        imageCompressor = LazyKt.lazy(new AppFormProvider(7, this));
    }
    

    public final AppDatabase getDatabase() {
        return database.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set the default night mode to 1 (MODE_NIGHT_NO); the library re-applies it to every live
        // delegate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
