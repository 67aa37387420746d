package dk.dortaren.minlog.importing.domain;

import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * Gives the fresh regKode that replaces one colliding with a stored entry holding other data.
 */
@Component
public class RandomUUIDGenerator {

    public String generateRandomUUID() {
        return UUID.randomUUID().toString();
    }
}
