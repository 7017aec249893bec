package com.example.appform;

import android.app.Application;

import coroutines.context.i_2;

import com.example.appform.data.local.AppDatabase;

import f.b0_2;
import f.o_2;

import java.lang.ref.WeakReference;

import p2.a_2;

import t5.a0_2;
import t5.b1_2;
import t5.q_2;
import t5.r0_2;

import x5.c_2;

import y4.f_2;

import z5.d_2;
import z5.e_2;

/**
 * The eight holders are created here, in the constructor, but getDatabase only reads its value
 * later through a().
 */
public final class AppFormApplication extends Application {

    public static final int STABILITY = 0;

    public final c_2 container;
    
    public final f_2 database;
    public final f_2 lazyProvider1;
    public final f_2 lazyProvider2;
    public final f_2 lazyProvider3;
    public final f_2 lazyProvider4;
    public final f_2 lazyProvider5;
    public final f_2 lazyProvider6;
    public final f_2 lazyProvider7;

    public AppFormApplication() {
        b1_2 job = new b1_2();
        e_2 scheduler = a0_2.a;
        i_2 configuration = a_2.O(job, d_2.d);
        
        // A context without a job gets one added
        container = new c_2(configuration.p(q_2.c) == null ? configuration.i(new r0_2()) : configuration);

        // getDatabase casts this holder's value to AppDatabase, so the factory built with 0 must
        // keep yielding one.
        database = new f_2(new t1.a_2(0, this));
        lazyProvider1 = new f_2(new t1.a_2(1, this));
        lazyProvider2 = new f_2(new t1.a_2(2, this));
        lazyProvider3 = new f_2(new t1.a_2(3, this));
        lazyProvider4 = new f_2(new t1.a_2(4, this));
        lazyProvider5 = new f_2(new t1.a_2(5, this));
        lazyProvider6 = new f_2(new t1.a_2(6, this));
        lazyProvider7 = new f_2(new t1.a_2(7, this));
    }
    

    public final AppDatabase getDatabase() {
        return (AppDatabase) database.a();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set the default night mode to 1 and re-apply it to every live delegate
        if (o_2.c != 1) {
            o_2.c = 1;
            // The lock is held while the delegate set is walked, so it is not iterated while being
            // changed.
            synchronized (o_2.i) {
                p.f_2 delegates = o_2.h;
                p.a_2 iterator = new p.a_2(delegates);
                while (iterator.hasNext()) {
                    // Entries are weak references; a collected delegate reads as null and is
                    // passed over.
                    o_2 delegate = (o_2) ((WeakReference) iterator.next()).get();
                    if (delegate != null) {
                        ((b0_2) delegate).m(true, true);
                    }
                }
            }
        }
    }
}
