/*
 * Boots the Spring Boot application in one of two ways: from main with an embedded server, or
 * through configure when a servlet container deploys the war. @EnableScheduling turns on
 * @Scheduled methods in the scanned beans.
 */
package cz.jalmenex.eneschopenkaserver;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Start serveru: java -jar eneschopenka.war, nebo nasazeni waru do Tomcatu.
 */
@SpringBootApplication
@EnableScheduling
public class EneschopenkaServerApplication extends SpringBootServletInitializer {

    /**
     * The servlet container calls this when it deploys the war. It registers this class as the
     * source, so the same component scan and auto-configuration apply as when the app starts from
     * main.
     */
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        return builder.sources(EneschopenkaServerApplication.class);
    }

    public static void main(String[] args) {
        SpringApplication.run(EneschopenkaServerApplication.class, args);
    }
}
