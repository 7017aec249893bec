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
import kotlinx.coroutines.CoroutineDispatcher;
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

    public final CoroutineScope container;
    
    public final Lazy<AppDatabase> database;
    public final Lazy<Session> lazyProvider1;
    public final Lazy<ApiService> lazyProvider2;
    public final Lazy<AuthRepository> lazyProvider3;
    public final Lazy<FormRepository> lazyProvider4;
    public final Lazy<SyncRepository> lazyProvider5;
    public final Lazy<LocationFetcher> lazyProvider6;
    public final Lazy<ImageCompressor> lazyProvider7;

    public AppFormApplication() {
        CompletableJob job = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher scheduler = Dispatchers.getDefault();
        CoroutineContext configuration = job.plus(Dispatchers.getIO());
        
        // A context without a job gets one added
        container = CoroutineScopeKt.CoroutineScope(configuration.get(Job.Key) == null ? configuration.plus(JobKt.Job(null)) : configuration);

        // getDatabase casts this holder's value to AppDatabase, so the factory built with 0 must
        // keep yielding one.
        database = LazyKt.lazy(new AppFormProvider(0, this));
        lazyProvider1 = LazyKt.lazy(new AppFormProvider(1, this));
        lazyProvider2 = LazyKt.lazy(new AppFormProvider(2, this));
        lazyProvider3 = LazyKt.lazy(new AppFormProvider(3, this));
        lazyProvider4 = LazyKt.lazy(new AppFormProvider(4, this));
        lazyProvider5 = LazyKt.lazy(new AppFormProvider(5, this));
        lazyProvider6 = LazyKt.lazy(new AppFormProvider(6, this));
        lazyProvider7 = LazyKt.lazy(new AppFormProvider(7, this));
    }
    

    public final AppDatabase getDatabase() {
        return (AppDatabase) database.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set the default night mode to 1 (MODE_NIGHT_NO); the library re-applies it to every live
        // delegate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
