/*
 * Immutable session record that can be written to an Android Parcel. The constructor accepts the
 * key, location, raw payload bytes, speed payload and token without checks, but requires exactly
 * one of the ip, domain or url payloads. equals compares every field, including the byte payload
 * by content. writeToParcel writes the eight fields under ids 1 through 8.
 */
package app.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import checks.Checks;
import parcelbase.ParcelableEntity;
import shared.ParcelWriter;

public class ServerSession extends ParcelableEntity {
    public static final Parcelable.Creator<ServerSession> CREATOR = new ParcelCreator(2);

    public final String key;
    public final String location;
    public final byte[] payload;
    public final IpPayload ip;
    public final DomainPayload domain;
    public final BlockingPageLayout url;
    public final SpeedPayload speed;
    public final String token;

    public ServerSession(String key, String location, byte[] payload, IpPayload ipPayload, DomainPayload domainPayload, BlockingPageLayout blockingPageLayout, SpeedPayload speedPayload, String token) {
        // Exactly one of the three payloads must be present.
        Checks.checkArgument(ipPayload != null && domainPayload == null && blockingPageLayout == null
                || ipPayload == null && domainPayload != null && blockingPageLayout == null
                || ipPayload == null && domainPayload == null && blockingPageLayout != null);
        // The speed payload is outside the one-of rule. It may be null, or it may be set alongside
        // any of the three payloads.
        this.key = key;
        this.location = location;
        this.payload = payload;
        this.ip = ipPayload;
        this.domain = domainPayload;
        this.url = blockingPageLayout;
        this.speed = speedPayload;
        this.token = token;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof ServerSession)) {
            return false;
        }
        ServerSession serverSession = (ServerSession) obj;
        String otherKey = serverSession.key;
        // Byte payloads are compared by content, so two sessions built from separate but identical
        // arrays are equal.
        return Checks.equal(this.key, otherKey) && Checks.equal(this.location, serverSession.location) && Arrays.equals(this.payload, serverSession.payload) && Checks.equal(this.ip, serverSession.ip) && Checks.equal(this.domain, serverSession.domain) && Checks.equal(this.url, serverSession.url) && Checks.equal(this.speed, serverSession.speed) && Checks.equal(this.token, serverSession.token);
    }

    public final int hashCode() {
        SpeedPayload speedPayload = this.speed;
        String token = this.token;
        return Arrays.hashCode(new Object[]{this.key, this.location, this.payload, this.domain, this.ip, this.url, speedPayload, token});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in declaration order under ids 1 through 8. The header position from
        // beginObject must be passed to endObject to close the object.
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.key, false);
        ParcelWriter.writeString(parcel, 2, this.location, false);
        ParcelWriter.writeByteArray(parcel, 3, this.payload, false);
        ParcelWriter.writeParcelable(parcel, 4, this.ip, flags, false);
        ParcelWriter.writeParcelable(parcel, 5, this.domain, flags, false);
        ParcelWriter.writeParcelable(parcel, 6, this.url, flags, false);
        ParcelWriter.writeParcelable(parcel, 7, this.speed, flags, false);
        ParcelWriter.writeString(parcel, 8, this.token, false);
        ParcelWriter.endObject(parcel, header);
    }
}
