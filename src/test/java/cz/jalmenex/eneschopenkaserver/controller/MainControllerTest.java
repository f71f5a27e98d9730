package cz.jalmenex.eneschopenkaserver.controller;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MainControllerTest {

    // Hodnota klice authorization v data/eneschopenka.config
    static final String AUTHORIZATION = "Basic ZW5lc2Nob3BlbmthOmVuZXNjaG9wZW5rYQ==";

    @Autowired
    TestRestTemplate rest;

    @Test
    void keepAliveAnswersTimeAndVersionAndRefusesWrongAuthorization() {
        HttpHeaders headers = new HttpHeaders();
        headers.set(HttpHeaders.AUTHORIZATION, AUTHORIZATION);
        ResponseEntity<Map> ok = rest.postForEntity("/KeepAlive", new HttpEntity<>(headers), Map.class);
        assertThat(ok.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(ok.getBody()).containsKey("casovaznacka").containsEntry("verze", "1.0.0");

        headers.set(HttpHeaders.AUTHORIZATION, "Basic spatne");
        ResponseEntity<String> refused = rest.postForEntity("/KeepAlive", new HttpEntity<>(headers), String.class);
        assertThat(refused.getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
    }
}
