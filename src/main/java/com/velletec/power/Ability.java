package com.velletec.power;

/** An ability slot: the power id dispatched to the form's powers class, its display texts, cooldown and animation. */
public record Ability(int power, String name, String description, int cooldown, String anim) {}
