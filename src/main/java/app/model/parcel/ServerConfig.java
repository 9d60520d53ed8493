/*
 * Immutable server configuration that can be written to an Android Parcel. The constructor
 * requires the endpoint, client, signature and server list, leaves every other field nullable, and
 * turns an optional service type name into a ServiceType. equals and hashCode treat the server and
 * tag lists as unordered collections, so the two stay consistent with each other. writeToParcel
 * emits each field under its own numeric id. CREATOR is the Parcelable hook Android looks up to
 * read instances back.
 */
package app.model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import checks.Checks;
import shared.ParcelWriter;

public class ServerConfig extends BaseConfig {
    public static final Parcelable.Creator<ServerConfig> CREATOR = new ParcelCreator(1);
    public final ServerEndpoint endpoint;
    public final ClientInfo client;
    public final byte[] signature;
    public final List servers;
    public final Double weight;
    public final List tags;
    public final ProtocolInfo protocol;
    public final Integer port;
    public final AppContextHolder priority;
    public final ServiceType serviceType;
    public final ServerExtras extras;

    public ServerConfig(ServerEndpoint serverEndpoint, ClientInfo clientInfo, byte[] signature, List servers, Double weight, List tags, ProtocolInfo protocolInfo, Integer port, AppContextHolder appContextHolder, String serviceTypeName, ServerExtras serverExtras) {
        Checks.checkNotNull(serverEndpoint);
        this.endpoint = serverEndpoint;
        Checks.checkNotNull(clientInfo);
        this.client = clientInfo;
        Checks.checkNotNull(signature);
        this.signature = signature;
        Checks.checkNotNull(servers);
        this.servers = servers;
        this.weight = weight;
        this.tags = tags;
        this.protocol = protocolInfo;
        this.port = port;
        this.priority = appContextHolder;
        // A null name leaves the type unset. If ServiceType.fromValue rejects a name, it raises
        // ServerListFetcher, which is rewrapped here so callers see an IllegalArgumentException.
        ServiceType serviceType = null;
        if (serviceTypeName != null) {
            try {
                serviceType = ServiceType.fromValue(serviceTypeName);
            } catch (ServerListFetcher e) {
                throw new IllegalArgumentException(e);
            }
        }
        this.serviceType = serviceType;
        this.extras = serverExtras;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof ServerConfig)) {
            return false;
        }
        ServerConfig serverConfig = (ServerConfig) obj;
        // Servers are compared by mutual containsAll, so order and duplicates are ignored and [a,
        // b, a] equals [b, a]. Tags follow the same rule, except that a null tag list equals only
        // another null list and never an empty one. The signature is compared by content with
        // Arrays.equals.
        List ownTags = this.tags;
        List otherTags = serverConfig.tags;
        return Checks.equal(this.endpoint, serverConfig.endpoint) && Checks.equal(this.client, serverConfig.client) && Arrays.equals(this.signature, serverConfig.signature) && Checks.equal(this.weight, serverConfig.weight) && this.servers.containsAll(serverConfig.servers) && serverConfig.servers.containsAll(this.servers) && ((ownTags == null && otherTags == null) || (ownTags != null && otherTags != null && ownTags.containsAll(otherTags) && otherTags.containsAll(ownTags))) && Checks.equal(this.protocol, serverConfig.protocol) && Checks.equal(this.port, serverConfig.port) && Checks.equal(this.priority, serverConfig.priority) && Checks.equal(this.serviceType, serverConfig.serviceType) && Checks.equal(this.extras, serverConfig.extras);
    }

    public final int hashCode() {
        // The lists are hashed through HashSet, so lists that equals treats as the same, such as
        // [a, b] and [b, a], hash alike. The signature contributes its content hash, and null tags
        // hash as null.
        return Arrays.hashCode(new Object[]{this.endpoint, this.client, Integer.valueOf(Arrays.hashCode(this.signature)), new HashSet(this.servers), this.weight, this.tags == null ? null : new HashSet(this.tags), this.protocol, this.port, this.priority, this.serviceType, this.extras});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // Each field goes under its own id, 2 through 12. The header position returned here is
        // what endObject needs to close the object after the last field.
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 2, this.endpoint, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, this.client, flags, false);
        ParcelWriter.writeByteArray(parcel, 4, this.signature, false);
        ParcelWriter.writeList(parcel, 5, this.servers, false);
        ParcelWriter.writeDouble(parcel, 6, this.weight);
        ParcelWriter.writeList(parcel, 7, this.tags, false);
        ParcelWriter.writeParcelable(parcel, 8, this.protocol, flags, false);
        ParcelWriter.writeInteger(parcel, 9, this.port);
        ParcelWriter.writeParcelable(parcel, 10, this.priority, flags, false);
        ServiceType serviceType = this.serviceType;
        // The service type is written as its string value, or as null when unset. This is the same
        // name form the constructor accepts.
        ParcelWriter.writeString(parcel, 11, serviceType == null ? null : serviceType.value, false);
        ParcelWriter.writeParcelable(parcel, 12, this.extras, flags, false);
        ParcelWriter.endObject(parcel, header);
    }
}
