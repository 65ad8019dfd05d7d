/*
 * Holds the active effect objects in insertion order and applies them on each pass of dataSender's
 * loop to its working channel array. append refuses an object that equals one already in the list,
 * and erase and eraseAll remove entries. applyEffects picks each object's run method by the simple
 * name of its runtime class, so effects run in the order they were added, each seeing the previous
 * one's output. Objects of any other class stay in the list and are skipped.
 */
package com.valvaria.allinapp;

import java.util.ArrayList;

public class effect_action {
    private ArrayList<Object> list;

    effect_action()
    {
        list = new ArrayList<>();
        list.clear();
    }

    public boolean append(Object obj) {
        boolean result;

        // The duplicate check uses equals, so appending the same fade instance twice returns true
        // the first time and false the second.
        if (!list.contains(obj)) {
            list.add(obj);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public void erase(Object obj) {
        list.remove(obj);
    }

    public void eraseAll() {
        list.clear();
    }

    /**
     * Order matters here: with a dissolve added before a fade, the dissolve overwrites the colours
     * and the fade then scales them.
     */
    public void applyEffects(double[] valueArray) {
        for (int i = 0 ; i < list.size() ; i++) {
            switch (list.get(i).getClass().getSimpleName()) {
                case "effect_flicker_action_type":
                    ((effect_flicker_action_type)list.get(i)).run(valueArray);
                    break;
                case "effect_welding_action_type":
                    ((effect_welding_action_type)list.get(i)).run(valueArray);
                    break;
                case "effect_dissolve_action_type":
                    ((effect_dissolve_action_type)list.get(i)).run(valueArray);
                    break;
                case "effect_fade_action_type":
                    ((effect_fade_action_type)list.get(i)).run(valueArray);
                    break;
                case "effect_strobe_action_type":
                    ((effect_strobe_action_type)list.get(i)).run(valueArray);
                    break;
                case "effect_fire_action_type":
                    ((effect_fire_action_type)list.get(i)).run(valueArray);
                    break;
                case "effect_tv_action_type":
                    ((effect_tv_action_type)list.get(i)).run(valueArray);
                    break;
                case "effect_police_action_type":
                    ((effect_police_action_type)list.get(i)).run(valueArray);
                    break;
                case "effect_fireworks_action_type":
                    ((effect_fireworks_action_type)list.get(i)).run(valueArray);
                    break;
                default:
                    break;
            }
        }
    }
}
