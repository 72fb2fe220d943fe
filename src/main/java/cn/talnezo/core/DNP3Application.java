/*
 * Starts the Spring Boot context, takes the sdk App bean from it and starts that app with a new
 * DNP3DriverImpl. The bean lookup needs the context to be running first.
 */
package cn.talnezo.core;

import cn.talnezo.core.services.DNP3DriverImpl;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
public class DNP3Application {
    public static void main(String[] args) {
        System.out.println("project version = " +DNP3Application.class.getPackage().getImplementationVersion());
        ConfigurableApplicationContext context = SpringApplication.run(DNP3Application.class, args);
        cn.talnezo.sdk.App app=context.getBean(cn.talnezo.sdk.App.class);
        try {
            // If start throws, the stack trace is printed and main returns.
            app.start(new DNP3DriverImpl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
