-- The minlog database: tables and columns as Ebean's MatchingNamingConvention names them.
CREATE TABLE OrganisationName (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(256) NOT NULL,
    digest BIGINT NOT NULL,
    KEY digest (digest)
);

CREATE TABLE LogEntry (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    regKode VARCHAR(36) NOT NULL,
    cprNrBorger VARCHAR(10) NOT NULL,
    tidspunkt DATETIME(3) NOT NULL,
    bruger VARCHAR(20) NOT NULL,
    ansvarlig VARCHAR(20),
    orgUsingID VARCHAR(25),
    orgUsingName_id BIGINT,
    systemName VARCHAR(25) NOT NULL,
    handling VARCHAR(75) NOT NULL,
    sessionId VARCHAR(46),
    lastUpdated DATETIME(3),
    UNIQUE KEY regKode (regKode),
    KEY tidspunkt (tidspunkt),
    FOREIGN KEY (orgUsingName_id) REFERENCES OrganisationName (id)
);

CREATE TABLE status (
    id INT NOT NULL PRIMARY KEY,
    lastUpdated DATETIME(3) NOT NULL
);
