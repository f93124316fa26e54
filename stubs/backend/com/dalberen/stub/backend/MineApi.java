package com.dalberen.stub.backend;

/** The backend stand-in's endpoints for one area of the app (see Backend). */
final class MineApi {
    private MineApi() {
    }

    static void register(Backend backend) {
    }
}
