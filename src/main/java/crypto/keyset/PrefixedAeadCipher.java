/*
 * An Aead that works over a Tink PrimitiveSet: encryption uses the primary entry and prepends its
 * identifier, while decryption looks up entries by the first five input bytes, tries each on the
 * rest, then falls back to raw-prefix entries on the whole input. primitiveSet must be assigned
 * before either method is called.
 */
package crypto.keyset;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.CryptoFormat;
import com.google.crypto.tink.PrimitiveSet;
import com.google.crypto.tink.subtle.Bytes;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class PrefixedAeadCipher implements Aead {

    public PrimitiveSet primitiveSet;

    @Override
    public final byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        // primary key's prefix followed by the ciphertext
        return Bytes.concat(new byte[][]{((PrimitiveSet.Entry) this.primitiveSet.getPrimary()).getIdentifier(), ((Aead) ((PrimitiveSet.Entry) this.primitiveSet.getPrimary()).getPrimitive()).encrypt(plaintext, associatedData)});
    }

    @Override
    public final byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        int length = ciphertext.length;
        // Inputs of five bytes or fewer skip the prefix lookup; a 12-byte input splits into a
        // 5-byte prefix at indices 0 to 4 and a 7-byte body from index 5.
        if (length > 5) {
            byte[] prefix = Arrays.copyOfRange(ciphertext, 0, 5);
            byte[] body = Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
            Iterator it = ((List) this.primitiveSet.getPrimitive(prefix)).iterator();
            while (it.hasNext()) {
                try {
                    // The first entry that decrypts wins; a failing entry is logged and the next
                    // one is tried.
                    return ((Aead) ((PrimitiveSet.Entry) it.next()).getPrimitive()).decrypt(body, associatedData);
                } catch (GeneralSecurityException e) {
                    AeadKeyManager.logger.info("ciphertext prefix matches a key, but cannot decrypt: " + e.toString());
                }
            }
        }
        // fall back to keys without a prefix
        Iterator it2 = ((List) this.primitiveSet.getPrimitive(CryptoFormat.RAW_PREFIX)).iterator();
        while (it2.hasNext()) {
            try {
                return ((Aead) ((PrimitiveSet.Entry) it2.next()).getPrimitive()).decrypt(ciphertext, associatedData);
            } catch (GeneralSecurityException unused) {
            }
        }
        // Reached only when no prefixed or raw entry could decrypt the input.
        throw new GeneralSecurityException("decryption failed");
    }
}
