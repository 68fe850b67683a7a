// Stand-in for Brigadier's Suggestions: only what Collect Everything calls; not Brigadier.
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
