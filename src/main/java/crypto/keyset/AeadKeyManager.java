package crypto.keyset;

import primitives.PrimitiveSet;

import crypto.Aead;
import crypto.KeyManager;

import java.util.logging.Logger;

/**
 * Hands out a new PrefixedAeadCipher over each given primitive set. Its logger also records
 * prefix-matched decrypt failures.
 */
public final class AeadKeyManager implements KeyManager {
    public static final Logger logger = Logger.getLogger(AeadKeyManager.class.getName());

    @Override
    public final Class getPrimitiveClass() {
        return Aead.class;
    }

    @Override
    public final Object getPrimitive(PrimitiveSet primitiveSet) {
        PrefixedAeadCipher prefixedAeadCipher = new PrefixedAeadCipher();
        prefixedAeadCipher.primitiveSet = primitiveSet;
        return prefixedAeadCipher;
    }

    @Override
    public final Class getKeyClass() {
        return Aead.class;
    }

}
