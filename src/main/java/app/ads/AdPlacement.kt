/*
 * Ad placements with the daily show and click limits that PosterHelper.isCapped checks; placements
 * that don't override them allow 15 shows and 5 clicks.
 */
package app.ads

enum class AdPlacement(
    private val threshold: Float = 0f, 
    val showLimit: Int = 15,           
    val clickLimit: Int = 5,           
    private val reloadable: Boolean = true,    
) {
    Dolp_loading_chap(showLimit = 10, clickLimit = 3),      
    Dolp_home_yuansheng(showLimit = 10, clickLimit = 3),            
    Dolp_Ving_chap(),          
    Dolp_Vresu_yuansheng(),              
    Dolp_back_chap(showLimit = 10, clickLimit = 2),   
}
