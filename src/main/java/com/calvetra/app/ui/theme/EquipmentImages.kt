/*
 * Maps equipment category names to bundled drawable resource IDs by exact string match, in the
 * same way as the consumables lookup.
 */
package com.calvetra.app.ui.theme

import com.calvetra.app.R

/**
 * Equipment category name -> drawable resource. Same pattern as
 * [CategoryImages]: one image per category, bundled in res/drawable/.
 */
object EquipmentImages {
    private val byName: Map<String, Int> = mapOf(
        "Diagnostics" to R.drawable.eq_diagnostics,
        "Patient Monitoring" to R.drawable.eq_patient_monitoring,
        "Neonatal Care" to R.drawable.eq_neonatal_care,
        "Hospital Furniture" to R.drawable.eq_hospital_furniture,
        "Oxygen Therapy" to R.drawable.eq_oxygen_therapy,
        "Examination Lights" to R.drawable.eq_examination_lights,
        "Orthopaedics" to R.drawable.eq_orthopaedics,
        "Suction Equipment" to R.drawable.eq_suction_equipment,
        "Skin Graft" to R.drawable.eq_skin_graft,
        "Other" to R.drawable.eq_other
    )

    /**
     * Returns null for unknown names. "Other" is just another key and is not used as a fallback
     * for them.
     */
    fun forCategory(name: String): Int? = byName[name]
}
