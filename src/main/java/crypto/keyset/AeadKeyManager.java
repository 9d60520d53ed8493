/*
 * A Tink PrimitiveWrapper for Aead: wrap places the given PrimitiveSet into a new
 * PrefixedAeadCipher, which selects keys by ciphertext prefix, and that cipher writes its failed
 * decrypt attempts to the shared logger held here.
 */
package crypto.keyset;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.PrimitiveSet;
import com.google.crypto.tink.PrimitiveWrapper;

import java.util.logging.Logger;

public final class AeadKeyManager implements PrimitiveWrapper {
    public static final Logger logger = Logger.getLogger(AeadKeyManager.class.getName());

    @Override
    public final Class getPrimitiveClass() {
        return Aead.class;
    }

    @Override
    public final Object wrap(PrimitiveSet primitiveSet) {
        PrefixedAeadCipher prefixedAeadCipher = new PrefixedAeadCipher();
        prefixedAeadCipher.primitiveSet = primitiveSet;
        return prefixedAeadCipher;
    }

    @Override
    public final Class getInputPrimitiveClass() {
        return Aead.class;
    }

}
