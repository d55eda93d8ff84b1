/*
 * Maps consumable category names to drawable resource IDs bundled with the app, so screens can
 * show one image per category. Lookup is an exact string match with no fallback image.
 */
package com.calvetra.app.ui.theme

import com.calvetra.app.R

/**
 * Category name -> drawable resource bundled in res/drawable/.
 */
object CategoryImages {
    /**
     * Keys must match category names exactly, including case and spacing. A name spelled
     * differently, such as "wound care", finds no entry.
     */
    private val byName: Map<String, Int> = mapOf(
        "Catheters" to R.drawable.cat_catheters,
        "Wound Care" to R.drawable.cat_wound_care,
        "Surgical Sundries" to R.drawable.cat_surgical_sundries,
        "Pouches and Bags" to R.drawable.cat_pouches_and_bags,
        "General Consumables" to R.drawable.cat_general_consumables,
        "Packs and Trays" to R.drawable.cat_packs_and_trays,
        "Syringes" to R.drawable.cat_syringes,
        "Needles and Lancets" to R.drawable.cat_needles_and_lancets,
        "Point of Care" to R.drawable.cat_point_of_care,
        "Tubes Gastroenterology" to R.drawable.cat_tubes_gastroenterology,
        "Decontamination" to R.drawable.cat_decontamination,
        "Bandages" to R.drawable.cat_bandages,
        "Gauze and Cotton Wool" to R.drawable.cat_gauze_and_cotton_wool,
        "Blades and Devices" to R.drawable.cat_blades_and_devices,
        "Gloves" to R.drawable.cat_gloves,
        "Respiratory" to R.drawable.cat_respiratory,
        "Parenteral Sets and Cannulas" to R.drawable.cat_parenteral_sets_and_cannulas,
        "Steritech" to R.drawable.cat_steritech,
        "Airways Management" to R.drawable.cat_airways_management,
        "Intravenous Access" to R.drawable.cat_intravenous_access,
        "Protective Wear" to R.drawable.cat_protective_wear,
        "Incontinence" to R.drawable.cat_incontinence
    )

    /**
     * Returns null for any name that is not in the map, so the caller decides what to show when a
     * category has no image.
     */
    fun forCategory(name: String): Int? = byName[name]
}
