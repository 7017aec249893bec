/*
 * A one-argument callback that, whenever it runs, ignores the value it is handed, stops the fused
 * location client's updates to the stored LocationCallback and returns Unit.
 */
package app.imageupload;

import com.google.android.gms.location.LocationCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RemoveLocationUpdatesHandler implements Function1 {
    public final LocationFetcher owner;
    public final LocationCallback target;

    public RemoveLocationUpdatesHandler(LocationFetcher owner, LocationCallback callback) {
        this.owner = owner;
        this.target = callback;
    }

    @Override
    public final Object invoke(Object cause) {
        this.owner.getFusedClient().removeLocationUpdates(this.target);
        return Unit.INSTANCE;
    }
}
