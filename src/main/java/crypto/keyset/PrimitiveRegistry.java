/*
 * Static setup that checks a one-entry factory list for duplicate primitive classes, then
 * registers an AEAD key type and an AeadKeyManager with the Registry when the class is first
 * initialized.
 */
package crypto.keyset;

import crypto.Aead;
import crypto.Registry;
import keytypes.KeyTypeFactory;
import keytypes.PrimitiveFactory;
import protos.KeyProto;
import protos.KeysetProto;

import androidx.compose.ui.focus.a_2;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public abstract class PrimitiveRegistry {

    public static final int DEFAULT_ID = 0;

    static {
        PrimitiveFactory[] factories = {new PrimitiveFactory(Aead.class, 9)};
        HashMap map = new HashMap();
        for (PrimitiveFactory factory : factories) {
            // A second factory for the same primitive class would be rejected here with
            // IllegalArgumentException during class initialization.
            boolean containsKey = map.containsKey(factory.primitiveClass);
            Class cls = factory.primitiveClass;
            if (containsKey) {
                throw new IllegalArgumentException(a_2.o(cls, new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive ")));
            }
            map.put(cls, factory);
        }
        Class cls2 = factories[0].primitiveClass;
        Collections.unmodifiableMap(map);
        int i = KeysetProto.CONFIG_NAME_FIELD_NUMBER;
        try {
            PrimitiveFactory[] factories2 = {new PrimitiveFactory(Aead.class, 9)};
            KeyTypeFactory keyType = new KeyTypeFactory(KeyProto.class, factories2, 8);
            // The key type is registered before the wrapper; a GeneralSecurityException from
            // either call becomes an ExceptionInInitializerError, so class loading fails.
            Registry.registerKeyType(keyType, true);
            Registry.registerKeyManager(new AeadKeyManager());
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
