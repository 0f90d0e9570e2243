package com.renvefen.aplicacionimpresora;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** The main screen's test classes start alike: the stand-in servers, the device and a main screen with its printer paired. */
public abstract class OnMainScreen {
    protected StandInServer server;
    protected MainScreen screen;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        ScreenTests.device();
        screen = new MainScreen(true);
    }

    @After
    public void stop() throws Exception {
        screen.close();
        server.stop();
    }
}
