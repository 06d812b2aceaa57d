/*
 * Leaves the current scene, if any, enters the target, and returns the target as the new active
 * scene.
 */
package com.didi.map.flow.scene;

/**
 * Switch scene
 */
public class SceneSwitcher {


    public static IScene switchScene(IScene currentScene, IScene targetScene) {
        if (currentScene != null) {
            currentScene.leave();
        }
        targetScene.enter();
        return targetScene;
    }
}
