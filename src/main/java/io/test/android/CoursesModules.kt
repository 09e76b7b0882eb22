package io.test.android

import academy.CoursesViewModel
import app.repository.CoursesRepository
import coursepage.CoursePageViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import viewmodel.YoutubeFullscreenViewModel

/** Academy courses: the course screen, its task pages (made with their page) and the full-screen video. */
val coursesModule = module {
    single { CoursesRepository(get()) }
    viewModel { CoursesViewModel(get(), get()) }
    viewModel { params -> CoursePageViewModel(params.get(), get(), get()) }
    viewModel { YoutubeFullscreenViewModel(get()) }
}
