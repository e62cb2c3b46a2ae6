package com.velletec.client;

import com.velletec.power.PowerForm;
import com.velletec.power.Progression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// client-side cache of the local player's power state.
public final class ClientPowerState {

    private static PowerForm form = PowerForm.NONE;
    /**
     * Six slots. Slots beyond what the server sent are zeroed, and extra values are dropped.
     */
    private static final int[] cooldowns = new int[PowerForm.SLOTS];

    // forms of other entities, by entity id — drives what their model shows
    private static final Map<Integer, PowerForm> FORMS
            = new HashMap<>();

    // whether progression gating is on, and how many forms in Progression.ORDER are unlocked
    private static boolean progression;
    /**
     * Counts the entries of Progression.ORDER, in order, that are unlocked.
     */
    private static int unlocked;

    // the selected power slot and when it last changed
    private static int selected;
    private static long selectedAt;

    // the awakening meter and state
    private static float awakening;
    private static boolean awake;
    private static boolean awakens;   // does the current form build toward awakening

    public static void setProgression(boolean active, int unlockedCount) {
        progression = active;
        unlocked = unlockedCount;
    }

    public static boolean isUnlocked(PowerForm form) {
        int i = Progression.ORDER.indexOf(form);
        // Forms absent from ORDER, or any form while gating is off, are always unlocked.
        return i < 0 || !progression || i < unlocked;
    }

    // the single form you can buy next
    public static boolean isNextUnlock(PowerForm form) {
        // Only the form at index unlocked qualifies. When every form is unlocked the index is past
        // the end of ORDER, so no form does.
        return progression && Progression.ORDER.indexOf(form) == unlocked;
    }

    public static void update(int formId, int[] newCooldowns) {
        var next = PowerForm.byId(formId);
        // The selection resets only on a real form change, so repeated updates for the same form
        // keep the player's chosen slot.
        if (next != form) {                       // became something new → fresh selection
            selected = 0;
            selectedAt = System.currentTimeMillis();
        }
        form = next;
        for (int i = 0; i < cooldowns.length; i++)
            cooldowns[i] = i < newCooldowns.length ? newCooldowns[i] : 0;
    }

    // cooldowns count down on the client, per tick
    public static void tick() {
        for (int i = 0; i < cooldowns.length; i++)
            if (cooldowns[i] > 0) cooldowns[i]--;
    }

    public static void setAwakening(float meter, boolean isAwake, boolean usesAwakening) {
        awakening = meter;
        awake = isAwake;
        awakens = usesAwakening;
    }

    public static float awakening() { return awakening; }

    public static boolean awake() { return awake; }

    public static boolean awakens() { return awakens; }

    // the SELECTED power — one key casts every power. Cycle with the wheel.
    public static int selected() { return selected; }

    public static long selectedAt() { return selectedAt; }

    public static void cycle(int delta) {
        int n = form.abilities.size();
        if (n == 0) return;
        // floorMod wraps both ways: with 4 abilities, slot 0 minus 1 gives 3.
        selected = Math.floorMod(selected + delta, n);
        // The timestamp is wall-clock milliseconds and is updated on every cycle.
        selectedAt = System.currentTimeMillis();
    }

    public static PowerForm form() {
        return form;
    }

    private static final Set<Integer> GLOWING = new HashSet<>();

    public static void setForm(int entityId, int formId, boolean glow) {
        PowerForm f = PowerForm.byId(formId);
        // NONE is stored as absence, so formOf's default covers it and the map only holds powered
        // entities.
        if (f == PowerForm.NONE) FORMS.remove(entityId);
        else FORMS.put(entityId, f);
        if (glow) GLOWING.add(entityId); else GLOWING.remove(entityId);
    }

    public static boolean glowOf(int entityId) {
        return GLOWING.contains(entityId);
    }

    public static PowerForm formOf(int entityId) {
        return FORMS.getOrDefault(entityId, PowerForm.NONE);
    }

    public static void clearForms() {
        FORMS.clear();
        GLOWING.clear();
    }

    public static int cooldown(int slot) {
        // The slot must be 0–5, or the array index throws.
        return cooldowns[slot];
    }

    private ClientPowerState() {}
}
