/*
 * Registers skills and experience with Koin: two shared repositories and three view models. The
 * selection and employment view models need a first argument supplied by their caller.
 */
package io.test.android

import app.repository.SkillsAndExperienceRepository
import app.repository.SkillsRepository
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import profile.experience.SkillsAndExperienceViewModel
import profile.experience.employment.EmploymentDetailsViewModel
import profile.experience.selectable.SkillsSelectionViewModel

/** Skills and experience: the settings, a field's values, and adding an employment. */
val experienceModule = module {
    single { SkillsAndExperienceRepository(get()) }
    single { SkillsRepository(get()) }
    viewModel { SkillsAndExperienceViewModel(get(), get()) }
    // If this view model is requested without a parameter passed at injection, params.get()
    // throws.
    viewModel { params -> SkillsSelectionViewModel(params.get(), get(), get()) }
    viewModel { params -> EmploymentDetailsViewModel(params.get(), get(), get()) }
}
