// Stand-in: replaces com.google.android.gms.plus.model.people.Person of Google Play services, which here is one plain stand-in (see the README:
// the real library needs the Play services app on a device). Only the members that the app calls.
package com.google.android.gms.plus.model.people;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A person made from an account's e-mail. There is no profile page or photo. */
public class Person {

    public static class Image {

        public String getUrl() {
            return null;
        }
    }

    private final String mEmail;

    public Person(String email) {
        mEmail = email;
    }

    /** The part of the e-mail before '@'. */
    public String getDisplayName() {
        int at = mEmail.indexOf('@');
        return at > 0 ? mEmail.substring(0, at) : mEmail;
    }

    /** A 21-digit number, the same for the same e-mail. */
    public String getId() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(mEmail.toLowerCase().getBytes(StandardCharsets.UTF_8));
            String digits = new BigInteger(1, digest).toString();
            return "1" + digits.substring(digits.length() - 20);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUrl() {
        return null;
    }

    public Image getImage() {
        return new Image();
    }

    public boolean isVerified() {
        return false;
    }
}
