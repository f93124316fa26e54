package com.dalberen.stub.backend;

/** The backend stand-in's endpoints for one area of the app (see Backend). */
final class DetectApi {
    private DetectApi() {
    }

    static void register(Backend backend) {
    }
}
