package DALVIVIA;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Licence values: encrypt and decrypt2 turn the product key, the lines of the App Server licence
 * file and the values of the client's properties file to and from hex digits (AES; any case reads
 * back). checkLicense verifies a licence key, the vendor's signature over the licensee name, with the
 * vendor's public key that the vendor packs as /licence/vendor.pub; the source ships none.
 */
final class LicenseCrypto {

	private LicenseCrypto() {
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("DALVIVIA.EPC".getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	static String encrypt(String plainText) throws Exception {
		return HexFormat.of().withUpperCase().formatHex(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt2(String encrypted) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(HexFormat.of().parseHex(encrypted.trim().toLowerCase())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "INVALID";
		}
	}

	static String checkLicense(String licensee, String licenseKey) {
		PublicKey vendorKey;
		try (InputStream in = LicenseCrypto.class.getResourceAsStream("/licence/vendor.pub")) {
			vendorKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(in.readAllBytes()));
		} catch (Exception e) {
			return "FATAL";
		}
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(vendorKey);
			signature.update(licensee.getBytes(StandardCharsets.UTF_8));
			return signature.verify(HexFormat.of().parseHex(licenseKey.trim().toLowerCase())) ? "LICENSE_OK" : "FAIL";
		} catch (Exception e) {
			return "FAIL";
		}
	}
}
