package app.ui

import com.mimeren.safevpn.PosterCount

/**
 * A null from findByDay means no row has that day.
 */
interface PosterDao {

    /**
     * 根据名称获取海报信息
     *
     * @param name 海报名称
     */
    fun findByDay(day: String): PosterCount?

    /**
     * 插入新的海报信息
     *
     * @param poster 要插入的海报信息对象
     */
    fun insert(poster: PosterCount)

    /**
     * 更新海报信息
     *
     * @param poster 要更新的海报信息对象
     */
    fun update(poster: PosterCount)
}
