/*
 * Reads the signing certificates of the running app from the package manager and turns each into
 * an MD5 hex string. getSignatureHashes gets the raw certificate bytes from getSignatures,
 * hex-encodes them with toHex, and then hashes that hex text with md5Hex. The digest is therefore
 * taken over the hex characters, not over the raw bytes. Checked exceptions from the package
 * manager or MessageDigest are rethrown unchecked through sneakyThrow.
 */
package com.welvovel.base;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SignatureHasher {
    public static final SignatureHasher instance = new SignatureHasher();

    private SignatureHasher() {}

    private final List<byte[]> getSignatures(Context context) {
        try {
            // GET_SIGNING_CERTIFICATES on API 28+, GET_SIGNATURES before
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), (Build.VERSION.SDK_INT >= 28) ? 134217728 : 64);

            List<byte[]> signatures = new ArrayList();
            Signature[] signatureArray;
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers, the current APK signers are used. With one signer, its
                // whole rotation history is used, so a rotated key gives one entry per certificate
                // in that history.
                if (signingInfo.hasMultipleSigners()) {
                    signatureArray = signingInfo.getApkContentsSigners();
                } else {
                    signatureArray = signingInfo.getSigningCertificateHistory();
                }

                Intrinsics.checkNotNullExpressionValue(signatureArray, "signatureArray");
                int i =
                        0;
                for (int i2 = signatureArray.length; i < i2; ++i) {
                    Signature signature = signatureArray[i];
                    byte[] signatureBytes = signature.toByteArray();
                    Intrinsics.checkNotNullExpressionValue(signatureBytes, "signature.toByteArray()");
                    signatures.add(signatureBytes);
                }
            } else {
                signatureArray = packageInfo.signatures;
                Intrinsics.checkNotNullExpressionValue(signatureArray, "packageInfo.signatures");
                Object[] signatureObjects = signatureArray;
                int index = 0;

                for (int count = signatureArray.length; index < count; ++index) {
                    Signature signature = (Signature) signatureObjects[index];
                    byte[] signatureBytes = signature.toByteArray();
                    Intrinsics.checkNotNullExpressionValue(signatureBytes, "signature.toByteArray()");
                    signatures.add(signatureBytes);
                }
            }

            return signatures;
        } catch (Throwable thrown) {
            // Any failure, including an unknown package name, leaves the method through
            // sneakyThrow instead of returning an empty list.
            throw sneakyThrow(thrown);
        }
    }

    private final String toHex(byte[] bytes) {
        // Uses an empty separator, prefix and postfix, and a limit of -1, which means no
        // truncation. A 16-byte MD5 digest therefore becomes exactly 32 hex characters.
        return ArraysKt.joinToString(bytes, (CharSequence)"", "", "", -1, "...", (Function1) HexFormatter.instance);
    }

    public final String md5Hex( String text) {
        try {
            Intrinsics.checkNotNullParameter(text, "<this>");
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The UTF-8 bytes of hex text are the same as its ASCII bytes.
            byte[] bytes = text.getBytes(kotlin.text.Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            byte[] hash = digest.digest(bytes);
            Intrinsics.checkNotNullExpressionValue(hash, "hash");
            return this.toHex(hash);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // MD5 of the hex form of each signing certificate
    public final List<String> getSignatureHashes(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Iterable<byte[]> signatureBytes = (Iterable) this.getSignatures(context);
        // The list is pre-sized to the source size when the source is a Collection, and to 10
        // otherwise.
        Collection hashes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(signatureBytes, 10));
        Iterator iterator = signatureBytes.iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            // Each certificate becomes md5Hex(toHex(bytes)), and the results keep the order that
            // getSignatures returned.
            byte[] it = (byte[])item;
            ((List)hashes).add(SignatureHasher.instance.md5Hex(SignatureHasher.instance.toHex(it)));
        }

        return (List)hashes;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...); the method
        // never returns.
        throw (T) thrown;
    }
}
