-- Schema eneschopenka v databazi AIS (PostgreSQL); opakovane spusteni nic nemeni.
CREATE SCHEMA IF NOT EXISTS eneschopenka;

CREATE TABLE IF NOT EXISTS eneschopenka.Protokol (
    id_protokol     serial PRIMARY KEY,
    cislo_dpn       varchar(50),
    typ_podani      varchar(20),
    ico             varchar(20),
    icpe            varchar(20),
    rc              varchar(20),
    cssz_evidcislo  uuid,
    stav            varchar(1),
    xml_ais         text,
    datum_podani    timestamp,
    datum_odeslani  timestamp,
    test            boolean NOT NULL DEFAULT false,
    frontovat       varchar(1),
    jmeno           varchar(100),
    prijmeni        varchar(100),
    lekar           varchar(200),
    cinnost         varchar(200)
);
CREATE INDEX IF NOT EXISTS protokol_cislo_dpn ON eneschopenka.Protokol (cislo_dpn);

CREATE TABLE IF NOT EXISTS eneschopenka.Stavy (
    id                serial PRIMARY KEY,
    id_protokol       integer NOT NULL REFERENCES eneschopenka.Protokol (id_protokol) ON DELETE CASCADE,
    stav              varchar(1),
    id_aisuzivatel    varchar(50),
    cssz_pozadavekid  uuid,
    cssz_odpovedid    uuid,
    xml_cssz          text,
    casova_znacka     timestamp
);
CREATE INDEX IF NOT EXISTS stavy_id_protokol ON eneschopenka.Stavy (id_protokol);

CREATE TABLE IF NOT EXISTS eneschopenka.AdresaBydliste (
    idbydliste       serial PRIMARY KEY,
    ulicebydliste    varchar(100),
    popisnebydliste  varchar(20),
    obecbydliste     varchar(100),
    pscbydliste      varchar(10),
    statbydliste     varchar(50)
);

CREATE TABLE IF NOT EXISTS eneschopenka.AdresaDoruceni (
    iddoruceni       serial PRIMARY KEY,
    ulicedoruceni    varchar(100),
    popisnedoruceni  varchar(20),
    obecdoruceni     varchar(100),
    pscdoruceni      varchar(10),
    statdoruceni     varchar(50)
);

CREATE TABLE IF NOT EXISTS eneschopenka.Zadanka (
    idzadanky        varchar(50) PRIMARY KEY,
    idbydliste       integer REFERENCES eneschopenka.AdresaBydliste (idbydliste),
    iddoruceni       integer REFERENCES eneschopenka.AdresaDoruceni (iddoruceni),
    prijmeni         varchar(100),
    jmeno            varchar(100),
    rc               varchar(20),
    datumnarozeni    date,
    zakonnyzastupce  varchar(200)
);

CREATE TABLE IF NOT EXISTS eneschopenka.NotifikaceBis (
    id            serial PRIMARY KEY,
    notifikaceid  varchar(100),
    icpe          varchar(20),
    stav          varchar(1),
    xml           text
);

-- Kazdy novy stav se prenese do Protokol.stav, ze ktereho cte fronta a pocitadla
CREATE OR REPLACE FUNCTION eneschopenka.stavy_do_protokolu() RETURNS trigger AS $$
BEGIN
    UPDATE eneschopenka.Protokol SET stav = NEW.stav WHERE id_protokol = NEW.id_protokol;
    RETURN NEW;
END;
$$ LANGUAGE plpgsql;

DROP TRIGGER IF EXISTS stavy_do_protokolu ON eneschopenka.Stavy;
CREATE TRIGGER stavy_do_protokolu AFTER INSERT ON eneschopenka.Stavy
    FOR EACH ROW EXECUTE FUNCTION eneschopenka.stavy_do_protokolu();
