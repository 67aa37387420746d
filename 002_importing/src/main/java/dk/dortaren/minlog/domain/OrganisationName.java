package dk.dortaren.minlog.domain;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * An organisation name, stored once and looked up by the digest of the name.
 */
@Entity
public class OrganisationName {

    @Id
    private Long id;

    private String name;

    private Long digest;

    /**
     * The first eight bytes of the SHA-1 digest of the name's UTF-8 bytes, read as a long.
     */
    public static Long generateDigest(String name) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(name.getBytes("UTF-8"));
        return ByteBuffer.wrap(digest).getLong();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDigest() {
        return digest;
    }

    public void setDigest(Long digest) {
        this.digest = digest;
    }
}
